/*
 * Binds each NetSiteBean of the list it is given to an item_site row that shows the site's name
 * and address. Tapping a row opens NetDetailActivity with the site's URL and name. The adapter
 * keeps the caller's list itself, so whoever owns that list must change it and then notify the
 * adapter. Delete taps go to the DeleteListener, which decides what to remove.
 */
package com.dravetix.touping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.bean.NetSiteBean;
import com.dravetix.touping.ui.NetDetailActivity;

import java.util.List;

/**
 * A row per site, name and address; tapping it opens the site. The delete control shows only once
 * a DeleteListener is set.
 */
public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.ViewHolder> {
    private final List<NetSiteBean> sites;
    private final Context context;
    /**
     * Null leaves every row without a delete control. Set it before rows are bound, because
     * visibility is chosen only in onBindViewHolder.
     */
    private DeleteListener deleteListener;

    public interface DeleteListener {
        void delete(NetSiteBean netSiteBean);
    }

    public SiteAdapter(List<NetSiteBean> sites, Context context) {
        this.sites = sites;
        this.context = context;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_site, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NetSiteBean site = sites.get(position);
        holder.tvName.setText(site.getSiteName());
        holder.tvUrl.setText(site.getSiteUrl());
        holder.itemView.setOnClickListener(v -> NetDetailActivity.actionStart(context, site.getSiteUrl(), site.getSiteName(), null));
        // The click listener below is attached even when there is no listener, but the control is
        // GONE then, so it cannot be tapped.
        holder.ivDelete.setVisibility(deleteListener == null ? View.GONE : View.VISIBLE);
        holder.ivDelete.setOnClickListener(v -> deleteListener.delete(site));
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvUrl;
        final View ivDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_site_name);
            tvUrl = itemView.findViewById(R.id.tv_site_url);
            ivDelete = itemView.findViewById(R.id.iv_site_delete);
        }
    }
}
