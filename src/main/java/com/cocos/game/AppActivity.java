/*
 * Hosts the game and connects it to Android. onCreate gives the activity and its clipboard service
 * to Utils' static fields. onActivityResult turns a successful gallery pick into the image's file
 * path, which it passes to the script's window.openImageEnd on the game thread.
 */
package com.cocos.game;

import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

public class AppActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.acThis = this;
        Utils.cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the gallery pick that Utils.openImage starts.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String[] column = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = getContentResolver().query(data.getData(), column, null, null, null)) {
                // The query asks only for the DATA column, so index 0 of the first row is the
                // picked file's path. The try block closes the cursor afterwards.
                cursor.moveToFirst();
                final String path = cursor.getString(0);
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("window.openImageEnd(" + true + ",'" + path + "');");
                    }
                });
            }
        }
    }
}
