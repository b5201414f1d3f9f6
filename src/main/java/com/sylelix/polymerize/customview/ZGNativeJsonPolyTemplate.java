/*
 * A RelativeLayout base for native ad templates. It inflates either the default template layout or
 * one given by a subclass, then finds its title, description, image and logo views. render fills
 * them from a NativeJsonTemplateBean, using Glide for the image URLs. The nested bean holds the ad
 * data and turns it into the JSON shapes used to pass the ad's content on.
 */
package com.sylelix.polymerize.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldator.bumptech.glide.Glide;
import com.lannoria.mha.R;
import com.lannoria.www.utils.ZGJsonBuilder;

import org.json.JSONObject;

/**
 * 原生模板父类
 *
 */
public class ZGNativeJsonPolyTemplate extends RelativeLayout {

    public TextView titleTv;
    public TextView descTv;
    public ImageView bigImageIv;
    public View rootView;
    public ImageView logoIv;
    public AnimationDrawable bigImageBg;

    public ZGNativeJsonPolyTemplate(Context context) {
        super(context);
        // The constructor calls this before any subclass fields are set, so an override must
        // return a constant layout id.
        int layoutRes=getCustomLayoutRes();
        LayoutInflater.from(context).inflate(layoutRes==-1?R.layout.zg_native_json_template:layoutRes, this);
        titleTv = findViewById(R.id.nj_template_title);
        descTv = findViewById(R.id.nj_template_desc);
        bigImageIv = findViewById(R.id.nj_template_img);
        ImageView bgImage = findViewById(R.id.nj_template_img_bg);
        rootView = findViewById(R.id.nj_template_rootView);
        logoIv = findViewById(R.id.nj_template_logo);
        // The background image view is optional. When it is present, its background must be an
        // AnimationDrawable, or the cast throws ClassCastException. The animation starts as soon
        // as the view is built.
        if (null!=bgImage){
            bigImageBg = (AnimationDrawable) bgImage.getBackground();
            bigImageBg.start();
        }

    }

    /**
     * 处理logo图片
     * @param logoImgUrl
     */
    public void setLogoImg(String logoImgUrl){
        // An empty URL or a layout with no logo view leaves the logo as it is.
        if (!TextUtils.isEmpty(logoImgUrl)&&null!=logoIv){
            Glide.with(logoIv).load(logoImgUrl).into(logoIv);
        }
    }

    /**
     * native_json_ad must not be null. The big image is loaded only when its URL is non-empty;
     * otherwise the view keeps what it showed before.
     */
    public void render(NativeJsonTemplateBean native_json_ad){
        titleTv.setText(native_json_ad.title);
        descTv.setText(native_json_ad.desc);
        if(!TextUtils.isEmpty(native_json_ad.imgUrl))
            Glide.with(bigImageIv).load(native_json_ad.imgUrl).into(bigImageIv);
        setLogoImg(native_json_ad.logo);
    }

    /**
     * 原生模板的布局id，-1时使用默认布局
     */
    public int getCustomLayoutRes(){
        return -1;
    }

    public static class NativeJsonTemplateBean {
        /**
         * The fields are package-private, so code outside this package uses the getters and
         * setters.
         */
        String title, desc, imgUrl, logo;
        JSONObject customData;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public JSONObject getCustomData() {
            return customData;
        }

        public void setCustomData(JSONObject customData) {
            this.customData = customData;
        }

        /**
         * imgUrl is written under the key "img", not "imgUrl". customData is stored as a JSON
         * string, not as a nested object.
         */
        public JSONObject toJSONObject(){
            ZGJsonBuilder zgJsonBuilder = new ZGJsonBuilder()
                    .add("title",title)
                    .add("desc",desc)
                    .add("img",imgUrl)
                    .add("logo",logo);
            //customData转换为String
            if (null!=customData){
                zgJsonBuilder.add("customData", customData.toString());
            }
            return zgJsonBuilder.build();
        }
        //以nativeAdData为键包装的json
        public JSONObject toMaterialJSONObject(){
            return new ZGJsonBuilder().add("nativeAdData", toJSONObject()).build();
        }
    }
}
