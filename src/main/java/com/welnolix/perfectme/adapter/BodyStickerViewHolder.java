/*
 * Looks up the views of one sticker row once and keeps them as public fields. BodyStickerAdapter
 * reads and toggles these fields directly when it binds and downloads.
 */
package com.welnolix.perfectme.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnolix.perfectme.view.AssetImageView;

import com.cerdillac.phototool.cn.R;

public class BodyStickerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shows the thumbnail and carries the tap listener, which the adapter clears while a download
     * runs.
     */
    public AssetImageView image;

    /**
     * loading is the view the adapter spins during a download. pro is always hidden on bind. tag
     * shows the sticker's categoryTag.
     */
    public TextView tag, pro, shadow, loading;

    public ImageView download;

    /**
     * The adapter reads this view's visibility to tell whether a tap hits the already selected
     * sticker.
     */
    public View selectShadowAbs;

    public BodyStickerViewHolder(View v) {
        super(v);
        image = (AssetImageView) v.findViewById(R.id.image);
        tag = (TextView) v.findViewById(com.cerdillac.phototool.cn.R.id.tag);
        pro = (TextView) v.findViewById(com.cerdillac.phototool.cn.R.id.pro);
        shadow = (TextView) v.findViewById(com.cerdillac.phototool.cn.R.id.shadow);
        loading = (TextView) v.findViewById(com.cerdillac.phototool.cn.R.id.loading);
        View noneShadow = v.findViewById(com.cerdillac.phototool.cn.R.id.none_shadow);
        download = (ImageView) v.findViewById(com.cerdillac.phototool.cn.R.id.download);
        View selectShadow = v.findViewById(com.cerdillac.phototool.cn.R.id.select_shadow);
        selectShadowAbs = v.findViewById(com.cerdillac.phototool.cn.R.id.select_shadow_abs);
        RelativeLayout mainLayout = (RelativeLayout) v.findViewById(com.cerdillac.phototool.cn.R.id.rl_main);
        LinearLayout addLayout = (LinearLayout) v.findViewById(com.cerdillac.phototool.cn.R.id.ll_add);
    }
}
