package com.yalantis.myday.activities;

import android.os.Environment;

/**
 * Scans fixed primary and removable storage paths for image folders, then reads the root files.
 * The relative paths resolve against the process working directory.
 */
class ChangeBackgroundActivity$1 implements Runnable {
final ChangeBackgroundActivity activity;

ChangeBackgroundActivity$1(ChangeBackgroundActivity activity) {
        this.activity = activity;
        }

@Override
public void run() {
        this.activity.imageProvider.getDirs(Environment.getExternalStorageDirectory().getAbsolutePath());
        this.activity.imageProvider.getDirs("storage/sdcard1");
        this.activity.imageProvider.getDirs("storage/extsdcard");
        this.activity.imageProvider.getDirs("storage/extSdCard");
        this.activity.imageProvider.getDirs("storage/sdcard0/external_sdcard");
        this.activity.imageProvider.getDirs("mnt/extsdcard");
        this.activity.imageProvider.getDirs("mnt/sdcard/external_sd");
        this.activity.imageProvider.getDirs("mnt/external_sd");
        this.activity.imageProvider.getDirs("mnt/ext_card");
        this.activity.imageProvider.getDirs("mnt/media_rw/sdcard1");
        this.activity.imageProvider.getDirs("removable/microsd");
        this.activity.imageProvider.getDirs("mnt/emmc");
        this.activity.imageProvider.getDirs("storage/external_SD");
        this.activity.imageProvider.getDirs("storage/ext_sd");
        this.activity.imageProvider.getDirs("storage/removable/sdcard1");
        // Runs after every directory scan has been requested.
        this.activity.imageProvider.getRootFiles();
        }
        }
