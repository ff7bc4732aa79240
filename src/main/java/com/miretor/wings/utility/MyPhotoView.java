/*
 * Layout that shows a file's image with a loading bar and an optional delete button. bindModel
 * must run once the child views exist: it finds them by id and stores the image view and bar that
 * setImageUrl uses later. Delete clicks go to the listener when one is set. setModel accepts a
 * newer copy of the same file, matched by id, and reloads its image.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.awsal.customer.R;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.ui.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MyPhotoView extends RelativeLayout {

    private FileUploadData model;
    private OnDeleteListener deleteListener;
    private ImageView imageView;
    private String url;
    private ProgressBar loadingBar;

    public interface OnDeleteListener {

        void onDelete();
    }

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindModel(FileUploadData model, boolean deletable) {
        this.model = model;

        imageView = findViewById(R.id.imageView);
        final ImageButton deleteButton = findViewById(R.id.btnDelete);
        loadingBar = findViewById(R.id.pb_loading);

        deleteButton.setOnClickListener(v -> onDeleteClicked(v));
        ViewUtils.setGone(deleteButton, !deletable);

        if (model != null) {
            refreshImage();
        }
    }

    private void onDeleteClicked(View v) {
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }

    public void refreshImage() {
        setImageUrl(model.getFileUrl());
    }

    public void setImageUrl(String thumbUrl) {
        // url keeps the last requested address for getUrl, whether or not the load succeeds.
        url = thumbUrl;
        Picasso.get()
                .load(thumbUrl)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Loading is asynchronous. The bar is hidden on both success and failure
                        // and is not shown again here, so later reloads run without it.
                        ViewUtils.setGone(loadingBar, true);
                    }

                    @Override
                    public void onError(Exception e) {
                        ViewUtils.setGone(loadingBar, true);
                    }
                });
    }

    public FileUploadData getModel() {
        return model;
    }

    public boolean setModel(FileUploadData model) {
        // With no model yet, the new one is stored without loading an image. Otherwise only a
        // model with the current id is accepted and reloaded; any other returns false and leaves
        // the view unchanged.
        if (this.model == null) {
            this.model = model;
            return true;
        } else {
            if (model.getId().equals(this.model.getId())) {
                this.model = model;
                refreshImage();
                return true;
            }
            return false;
        }
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public String getUrl() {
        return url;
    }
}
