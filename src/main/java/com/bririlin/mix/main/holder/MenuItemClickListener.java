/*
 * Per-row click handler built by MenuViewHolder.bind: it keeps the row's MenuEntry and forwards it
 * to the adapter's listener on click, doing nothing when that listener is null.
 */
package com.bririlin.mix.main.holder;

import android.view.View;

import com.bririlin.mix.main.adapter.MenuAdapter;
import com.bririlin.mix.main.model.MenuEntry;

class MenuItemClickListener implements View.OnClickListener{

    final  MenuViewHolder holder;
    final  MenuAdapter.OnMenuItemClickListener listener;
    final   MenuEntry item;
    MenuItemClickListener(MenuViewHolder holder, MenuAdapter.OnMenuItemClickListener listener, MenuEntry item){
        this.holder = holder;
        this.listener = listener;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }
}
