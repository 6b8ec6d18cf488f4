/*
 * Holds one drawer-menu row's icon and label views, found once in the constructor so that binding
 * skips repeated lookups.
 */
package com.bririlin.mix.main.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.bririlin.mix.main.adapter.MenuAdapter;
import com.bririlin.mix.main.model.MenuEntry;

public class MenuViewHolder extends RecyclerView.ViewHolder{
    private ImageView icon;
    private TextView label;

    public MenuViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.menu_icon);
        label = (TextView) itemView.findViewById(R.id.menu_label);
    }

    /**
     * Runs on every bind, including recycled rows, and overwrites the icon, the text and the click
     * listener, so a reused view never keeps the previous entry's click target.
     */
    public void  bind(MenuEntry item, MenuAdapter.OnMenuItemClickListener listener){
        icon.setImageResource(item.getIconRes());
        label.setText(item.getLabel());
        itemView.setOnClickListener(new MenuItemClickListener(this, listener,item));
    }

}
