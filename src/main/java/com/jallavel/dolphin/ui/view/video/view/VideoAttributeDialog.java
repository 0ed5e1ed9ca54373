/*
 * Shows a popup with an icon and a 0–100 seek bar for volume or brightness over a video. The type
 * string "volume" or "brightness" picks the icon; any other value keeps the layout's default. The
 * progress given to the constructor is a fixed baseline. The getTarget methods subtract a drag
 * offset from that baseline without changing it, so callers pass the total offset since the
 * gesture began and show the result through updateProgress.
 */
package com.jallavel.dolphin.ui.view.video.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.jallavel.dolphin.R;

/**
 * 亮度,音量
 */
public class VideoAttributeDialog extends PopupWindow {

    private Context mContext;
    private ImageView imgAttr;
    private SeekBar seekAttr;
    private String mType;

    /**
     * Baseline level set at construction; no method changes it afterwards.
     */
    private int mCurrentProgress;

    private int mVideoAttrW,mVideoAttrH;

    public VideoAttributeDialog(@NonNull Context context, String type, int progress){
        mContext = context;
        mType = type;
        mCurrentProgress = progress;
        init();
    }

    private void init(){
        View v  = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_attribute,null);
        v.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        setContentView(v);
        imgAttr = v.findViewById(R.id.img_attr);
        seekAttr = v.findViewById(R.id.seek_attr);
        // A maximum of 100 matches the range that both target methods clamp to.
        seekAttr.setMax(100);

        mVideoAttrW = mContext.getResources().getDimensionPixelSize(R.dimen.video_attr_w);
        mVideoAttrH = mContext.getResources().getDimensionPixelSize(R.dimen.video_attr_h);
        setWidth(mVideoAttrW);
        setHeight(mVideoAttrH);

        if("volume".equals(mType)){
            imgAttr.setImageResource(R.mipmap.volume);
        }else if("brightness".equals(mType)){
            //亮度
            imgAttr.setImageResource(R.mipmap.brightness);
        }

        updateProgress(mCurrentProgress);
    }

    //获取当前屏幕亮度
    public static int getActivityBrightness(Activity activity) {
        // screenBrightness is a fraction from 0 to 1, or negative when the window follows the
        // system setting. Values are clamped to 0.1–1 and scaled to a percentage, so -1 gives 10
        // and 0.5 gives 50. A null activity gives 0.
        if (activity != null) {
            float normalizedBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (normalizedBrightness > 1) {
                normalizedBrightness = 1;
            } else if (normalizedBrightness < 0.1f) {
                normalizedBrightness = 0.1f;
            }
            return (int) (normalizedBrightness * 100);
        }
        return 0;
    }

    //获取目标亮度
    public int getTargetBrightnessPercent(int diff){
        // Subtracts the offset from the baseline, so a positive diff lowers the level. A baseline
        // of 60 with diff 25 gives 35; diff -50 gives 110, which is clamped to 100.
        int target = mCurrentProgress -diff;
        if(target>100){
            target = 100;
        }else if(target<0){
            target = 0;
        }
        return target;
    }

    public int getTargetVolume(int diff){
        // Same arithmetic and clamping as the brightness target.
        int target = mCurrentProgress -diff;
        if(target>100){
            target = 100;
        }else if(target<0){
            target = 0;
        }
        return target;
    }

    public void updateProgress(int pro){
        if("volume".equals(mType)){
            // For volume, zero or below switches to the muted icon. Brightness only moves the bar.
            if(pro<=0){
                imgAttr.setImageResource(R.mipmap.no_volume);
            }else {
                imgAttr.setImageResource(R.mipmap.volume);
            }
        }
        seekAttr.setProgress(pro);
    }

    public void show(View anchorView){
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Centres the popup over the anchor, the same way as the drag popup.
        int xOff = location[0] + (anchorView.getRight()- anchorView.getLeft()-mVideoAttrW)/2;
        int yOff = location[1] + (anchorView.getBottom()- anchorView.getTop()-mVideoAttrH)/2;
        showAtLocation(anchorView, Gravity.TOP| Gravity.LEFT,xOff,yOff);
    }
}
