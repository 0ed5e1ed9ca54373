/*
 * Lazily creates one wrapper around Glide image loading. Three option sets are built once: a
 * default with white placeholder, error and fallback; a bare set for a caller-supplied drawable;
 * and an avatar set using the default avatar image. Each set skips animation and transforms and
 * caches in memory and on disk. Every load goes through the five-argument loadImage, which keeps
 * the requested path in the view's glide_tag and skips the request when the path matches, so
 * rebinding the same URL does not restart loading. clearCache clears the disk cache off the main
 * thread and the memory cache only on it.
 */
package com.jallavel.dolphin.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.jallavel.dolphin.DolphinApp;
import com.jallavel.dolphin.R;

import java.util.HashMap;

public class GlideUtil {

    private RequestOptions mOptions;
    private RequestOptions mDrawableOptions;
    private RequestOptions mAvaterOptions;

    public static GlideUtil newInstance(){
        // The holder class is initialised on first access, so the instance is built lazily and
        // once, under JVM class-init locking.
        return Singleton.ourInstance;
    }

    private GlideUtil(){
        ColorDrawable w = new ColorDrawable(DolphinApp.APP.getResources().getColor(android.R.color.white));
        mOptions = new RequestOptions().dontAnimate()
                .dontTransform()
                .error(w)
                .placeholder(w)
                .fallback(w)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        mDrawableOptions = new RequestOptions().dontAnimate()
                .dontTransform()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        mAvaterOptions = new RequestOptions().dontAnimate()
                .dontTransform()
                .placeholder(R.mipmap.drawable_default_avatar)
                .error(R.mipmap.drawable_default_avatar)
                .fallback(R.mipmap.drawable_default_avatar)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }


    public void loadImage(Context context, String path, ImageView img){
       loadImage(context,path,img,null);
    }

    public void loadImage(Context context, String path, ImageView img, Drawable drawable){
        RequestOptions options = null;
        // A non-null drawable serves as placeholder, error and fallback. With a null drawable,
        // options stays null and the white default set applies.
        if(drawable!=null){
            options = mDrawableOptions.placeholder(drawable).error(drawable).fallback(drawable);
        }
        loadImage(context,path,img,drawable,options);
    }

    public void loadImage(Context context,String path, ImageView imageView,Drawable d,RequestOptions options){
        if(context==null){
            return;
        }
        try {
            Object cacheTag = imageView.getTag(R.id.glide_tag);
            if(cacheTag instanceof String){
                String tag = (String) cacheTag;
                // A non-empty path already tagged on the view ends the call early. An empty or
                // null path always reloads.
                if(!TextUtils.isEmpty(tag)&&tag.equals(path)){
                    return;
                }
            }
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(path!=null&&path.startsWith("http")?getGlideUrl(path):path).apply(options==null?mOptions:options);
            imageView.setTag(R.id.glide_tag,null);
            builder.into(imageView);
            // The path is tagged after the request is started, so the next call with the same path
            // is skipped.
            imageView.setTag(R.id.glide_tag,path);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void showAvatar(Context context, String avatarUrl, ImageView imgAvatar) {
        if(imgAvatar==null){
            return;
        }
        // Null becomes empty, and each "http:" in the URL is replaced with "https:" before loading
        // with the avatar options.
        if(avatarUrl==null){
            avatarUrl = "";
        }
        if(!TextUtils.isEmpty(avatarUrl)&&avatarUrl.contains("http:")){
            avatarUrl = avatarUrl.replace("http:","https:");
        }
        loadImage(context,avatarUrl,imgAvatar,null,mAvaterOptions);
    }

    public void clearCache(Context context){
        if(context==null){
            return;
        }
        // The disk cache is cleared before memory; each step catches its own exceptions.
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
    }

    private void clearImageDiskCache(final Context context){
        try {
            // Glide requires the disk cache to be cleared off the main thread, so on the main
            // thread the work moves to a new thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void clearImageMemoryCache(final Context context){
        try {
            // Glide requires memory to be cleared on the main thread; called from any other
            // thread, this step does nothing.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GlideUrl getGlideUrl(String path){
        // Each request gets a fresh empty header map, so no extra headers are sent.
        return new GlideUrl(path, () -> {
            HashMap<String,String> headerMap = new HashMap<>();
            return headerMap;
        });
    }

    private static class Singleton{
        private static GlideUtil ourInstance = new GlideUtil();
    }
}
