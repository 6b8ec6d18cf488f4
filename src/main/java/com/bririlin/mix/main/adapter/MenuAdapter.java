/*
 * RecyclerView adapter that draws one drawer-menu row per MenuEntry. onCreateViewHolder inflates
 * item_drawer_menu into a MenuViewHolder, and onBindViewHolder passes it the entry at that
 * position plus the current click listener. The list is kept by reference, not copied, so changes
 * to it show only after a notify call.
 */
package com.bririlin.mix.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.mix.R;
import com.bririlin.mix.main.holder.MenuViewHolder;
import com.bririlin.mix.main.model.MenuEntry;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

    public interface OnMenuItemClickListener {
        void onItemClick(MenuEntry item);
    }

    private List<MenuEntry> items;
    /**
     * May stay null, in which case MenuItemClickListener ignores clicks; a listener set after rows
     * are bound reaches them only when they are bound again.
     */
    private MenuAdapter.OnMenuItemClickListener listener;

    public MenuAdapter(List<MenuEntry> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(MenuAdapter.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_menu, parent, false);
        MenuViewHolder menuViewHolder = new MenuViewHolder(view);
        return menuViewHolder;
    }
}
