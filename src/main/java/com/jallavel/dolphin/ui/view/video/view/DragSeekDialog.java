/*
 * Shows a popup with the seek target time while the user drags across a video. The constructor
 * inflates the layout, sizes the window from two dimension resources and shows the start position.
 * For each drag step, getTargetPosition turns a raw offset into a clamped target time, stores it
 * and fills in the duration text; updatePosition then redraws the arrow and current time.
 * getFinalPosition reads the last stored target, so it holds a useful value only after
 * getTargetPosition has run at least once.
 */
package com.jallavel.dolphin.ui.view.video.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.utils.TimeFormaterUtil;

public class DragSeekDialog extends PopupWindow {

    private Context mContext;
    /**
     * Last position drawn; updatePosition compares against it to pick the arrow direction.
     */
    private int mLastPos;
    private ImageView dragIcon;
    private TextView tvCurrentTime,tvDurationTime;
    private int mDragW,mDragH;
    private int mFinalPosition;

    public DragSeekDialog(@NonNull Context context,int startPos){
        mContext = context;
        mLastPos = startPos;

        init();

        updatePosition(mLastPos);

    }

    /**
     * The arrow changes only when pos differs from the previous value, so an equal position keeps
     * the old arrow. The " / " suffix makes the text read as current over duration.
     */
    public void updatePosition(int pos){
        if(pos>mLastPos){
            dragIcon.setImageResource(R.mipmap.drag_right);
        }else if(pos<mLastPos){
            dragIcon.setImageResource(R.mipmap.drag_left);
        }

        mLastPos = pos;
        tvCurrentTime.setText(TimeFormaterUtil.formatMs(pos)+" / ");
    }

    private void init(){
        View v  = LayoutInflater.from(mContext).inflate(R.layout.dialog_drag_progress,null);
        v.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        setContentView(v);
        dragIcon = v.findViewById(R.id.drag_icon);
        tvCurrentTime = v.findViewById(R.id.tv_current_time);
        tvDurationTime = v.findViewById(R.id.tv_duration_time);
        mDragW = mContext.getResources().getDimensionPixelSize(R.dimen.progress_drag_w);
        mDragH = mContext.getResources().getDimensionPixelSize(R.dimen.progress_drag_h);
        setWidth(mDragW);
        setHeight(mDragH);
    }

    /**
     * The drag offset shrinks more as the video gets longer. For a 45 minute video, minute is 45,
     * hor 0 and min 45, so the min>30 branch divides by 5 and a 10000 ms drag becomes 2000. Videos
     * under 4 whole minutes keep the raw offset.
     */
    public int getTargetPosition(long duration, long currentPosition, long diff){
        tvDurationTime.setText(TimeFormaterUtil.formatMs(duration));
        //前进或者后退到的位置
        long change = 0;
        //视频长度（单位：分钟）
        long minute = duration/1000/60;
        int hor = (int) (minute/60);
        int min = (int) (minute%60);
        //视频越长，拖动偏移量缩小的倍数越大
        if(hor>=1){
            //大于1小时
           diff /= 10;
        }else if(min>30){
            //大于30分钟
            diff/=5;
        }else if(min>10){
            //大于10分钟
            diff/=3;
        }else if(min>3){
            //大于3分钟
            diff/=2;
        }

        // The offset is relative to currentPosition, then clamped to the range 0 to duration.
        change = diff + currentPosition;

        //判断是否小于0
        if(change<0){
            change = 0;
        }
        //判断是否大于总时长
        if(change>duration){
            change = duration;
        }
        // Stored so getFinalPosition can return it after the drag ends.
        mFinalPosition = (int) change;
        return mFinalPosition;
    }

    public int getFinalPosition(){
        return mFinalPosition;
    }

    public void show(View anchorView){
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Centres the popup on the anchor. An anchor at screen x 0, 1080 wide, with a 300 wide
        // popup gives xOff 390.
        int xOff = location[0] + (anchorView.getRight()- anchorView.getLeft()-mDragW)/2;
        int yOff = location[1] + (anchorView.getBottom()- anchorView.getTop()-mDragH)/2;
        showAtLocation(anchorView, Gravity.TOP| Gravity.LEFT,xOff,yOff);
    }
}
