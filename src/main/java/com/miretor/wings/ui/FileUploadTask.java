/*
 * Uploads one file through UserService while a progress dialog shows the uploading message.
 * executeWithMessage sets that message, starts the task and returns it for chaining. call()
 * performs the upload and returns the FileUploadData, and any RequestException passes on to the
 * base task.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PublicProgressDialogTask;

import java.io.File;

public class FileUploadTask extends PublicProgressDialogTask<FileUploadData> {
    private File file;
    private UserService userService;

    public FileUploadTask(Context context, UserService userService, File file) {
        super(context);
        this.file = file;
        this.userService = userService;
    }

    public FileUploadTask executeWithMessage() {
        this.showProgress(R.string.uploading);
        this.execute();
        return this;
    }

    @Override
    public FileUploadData call() throws RequestException {
        return userService.uploadFile(file);
    }
}
