/*
 * Shows a full-screen image for three seconds, then opens the module screen chosen by moduleId and
 * closes itself. The image comes from a stored file when one exists for bgUrl; otherwise it is
 * loaded from the network. The delayed jump is posted on BaseActivity's mHandler, and
 * BaseActivity.finish removes it, so leaving early cancels the jump.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import utils.DataCleanManager;
import utils.FileUtil;
import utils.PhoneUtils;
import utils.PicassoUtils;

public class AdvertisementActivity extends BaseActivity{
    private ImageView advertisement_img;
    private String imageUrl;
    private int moduleId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_activity);
        // Defaults to 2 when the extra is missing, which leads to InfantIntelligenceActivity.
        moduleId = getIntent().getIntExtra("moduleId", 2);
        imageUrl = getIntent().getStringExtra("bgUrl");
        advertisement_img =(ImageView)findViewById(R.id.advertisement_img);
        // A stored copy of the image is used when present. Otherwise Picasso loads it at
        // 1280x720.
        if(FileUtil.fileIsExists(this,imageUrl)){
            advertisement_img.setImageDrawable(FileUtil.loadImageFromNetwork(this,imageUrl));
        }else{
            advertisement_img = PicassoUtils.updateImage(this, imageUrl, advertisement_img, 1280, 720, 0);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // moduleId 2 opens InfantIntelligenceActivity; any other value opens
                // SpecialClassActivity. Both receive moduleId.
                if(moduleId!=2){
                    intent = new Intent(AdvertisementActivity.this, SpecialClassActivity.class);
                }else{
                    intent = new Intent(AdvertisementActivity.this, InfantIntelligenceActivity.class);
                }
                intent.putExtra("moduleId", moduleId);
                PhoneUtils.startActivity(AdvertisementActivity.this,intent);
                DataCleanManager.clearAllCache(AdvertisementActivity.this);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Clears the drawable so the large image is not held by the view after the activity goes
        // away.
        advertisement_img.setImageResource(0);
        super.onDestroy();
    }
}
