/*
 * Feeds a ViewPager with one page per video bean, binding each page's cover, author, caption,
 * goods label, praise, comment and collect controls. instantiateItem takes a view from a pool that
 * destroyItem fills, or inflates a new one and attaches a ViewHolder as its tag. The two methods
 * also add and remove a PreloadManager task keyed by the video URL. Taps on the bound controls go
 * to the AdapterEvent stored by setOnclickItem, read at click time.
 */
package com.renbevia.xvideo.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renbevia.xvideo.R;
import com.renbevia.xvideo.bean.VideoListBean;

import java.util.ArrayList;
import java.util.List;

public class Tiktok2Adapter extends PagerAdapter {


    //视频总数据
    private List<VideoListBean> mVideoBeans;
    /**
     * Views released by destroyItem wait here and are taken from the front by instantiateItem;
     * each keeps its ViewHolder as its tag, so reuse skips the child lookups.
     */
    private List<View> mViewPool = new ArrayList<>();

    /**
     * The caller's list is stored by reference, so getCount and position lookups always see its
     * current contents.
     */
    public Tiktok2Adapter(List<VideoListBean> videoBeans) {
        this.mVideoBeans = videoBeans;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing on size().
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view;
        // With an empty pool, view stays null and the branch below inflates a fresh layout.
        if (mViewPool.size() > 0) {
            view = mViewPool.get(0);
            mViewPool.remove(0);
        } else {
            view = null;
        }
        ViewHolder viewHolder;
        if (view == null) {
            // attachToRoot is false because container.addView at the end attaches the page;
            // passing true would return the container rather than the item view.
            view = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false);
            viewHolder = new ViewHolder(view);
        } else {
            // A reused view still carries the holder its constructor stored with setTag.
            viewHolder = (ViewHolder) view.getTag();
        }
        VideoListBean videoBean = mVideoBeans.get(position);
        PreloadManager preloadManager = PreloadManager.getInstance(context);
        // The task is registered with the URL and page position; destroyItem removes it by the
        // same URL.
        preloadManager.addPreloadTask(videoBean.getUrl(), position);
        //封面
        String imageUrl = videoBean.getCover_img();
        //加载封面
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .fitCenter()
                        .error(R.color.color_black)
                        .placeholder(R.color.color_black)
                        .dontAnimate())
                .into(viewHolder.mThumb);
        // With no user, the avatar request gets no real address and the name shows the
        // unknown-user text; otherwise the user's head image and nickname are shown.
        if (videoBean.getUser() == null || videoBean.getUser().equals("")) {
            //无用户时加载默认头像
            String UrlUser = "";
            Glide.with(context)
                    .load(UrlUser)
                    .apply(new RequestOptions()
                            .circleCrop()
                            .error(R.mipmap.my_head_img)
                            .dontAnimate())
                    .into(viewHolder.image);
            viewHolder.tvName.setText("@未知");
        } else {
            //加载网络头像
            String UrlUser = videoBean.getUser().getHeadimg();
            Glide.with(context)
                    .load(UrlUser)
                    .apply(new RequestOptions()
                            .circleCrop()
                            .error(R.mipmap.my_head_img)
                            .dontAnimate())
                    .into(viewHolder.image);
            viewHolder.tvName.setText("@" + videoBean.getUser().getNickname());
        }
        // Only a follow value of 1 hides the follow button; any other value shows it. Both
        // branches set visibility, so a recycled view never keeps the previous page's state.
        if (videoBean.getFollow() == 1) {
                viewHolder.ivAttention.setVisibility(View.GONE);
        } else {
            viewHolder.ivAttention.setVisibility(View.VISIBLE);
        }
        // Each bind installs new listeners that capture this page's position and bean, replacing
        // those left on a reused view.
        viewHolder.image.setOnClickListener(v -> {
            listener.onVlogInfo(viewHolder.ivAttention, position, videoBean);
        });
        viewHolder.tvName.setOnClickListener(v -> {
            listener.onVlogInfo(viewHolder.ivAttention, position, videoBean);
        });
        viewHolder.mTitle.setText(videoBean.getContent());
        // The goods label is shown only when the bean has goods, and then carries the goods name.
        if (videoBean.getGoods() == null) {
            viewHolder.tvGoods.setVisibility(View.GONE);
        } else {
            viewHolder.tvGoods.setVisibility(View.VISIBLE);
            viewHolder.tvGoods.setText(videoBean.getGoods().getName());
        }
        //点赞图片
        viewHolder.tvPraise.setText(String.valueOf(videoBean.getPraise_num()));
        viewHolder.tvComment.setText(String.valueOf(videoBean.getComment_num()));
        Drawable praiseIcon = ContextCompat.getDrawable(context, R.mipmap.dainzan);
        Drawable praisedIcon = ContextCompat.getDrawable(context, R.mipmap.dainzanfill);
        // Only a praise value of 1 selects the filled icon; both icons are loaded on every bind
        // and placed above the count text.
        if (videoBean.getPraise() == 1) {
            //已赞
            viewHolder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, praisedIcon, null, null);
            viewHolder.tvPraise.setCompoundDrawablePadding(4);
        } else {
            //未赞
            viewHolder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, praiseIcon, null, null);
            viewHolder.tvPraise.setCompoundDrawablePadding(4);
        }
        viewHolder.tvPraise.setOnClickListener(v -> {
            // The praise flag is read when tapped and passed with the video id; the adapter does
            // not swap the icon itself, it hands the TextView to the listener.
            listener.onIsLike(viewHolder.tvPraise, position, videoBean.getPraise(), videoBean.getId());
        });
        viewHolder.ivAttention.setOnClickListener(v -> {
            // A video without a user gives no id, and nothing is followed.
            listener.onAttention(viewHolder.ivAttention, position, videoBean.getUser() == null ? null : videoBean.getUser().getId());
        });
        viewHolder.tvComment.setOnClickListener(v -> {
            listener.onComment(viewHolder.tvComment, position, videoBean.getId());
        });
        //收藏图片
        Drawable collectIcon = ContextCompat.getDrawable(context, R.mipmap.ddsdfgas);
        Drawable collectedIcon = ContextCompat.getDrawable(context, R.mipmap.dain);
        // Same pattern as praise: only a collect value of 1 picks the collected icon, and the tap
        // handler passes the current flag and video id.
        if (videoBean.getCollect() == 1) {
            //已收藏
            viewHolder.tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, collectedIcon, null, null);
            viewHolder.tvCollect.setCompoundDrawablePadding(4);
        } else {
            //未收藏
            viewHolder.tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, collectIcon, null, null);
            viewHolder.tvCollect.setCompoundDrawablePadding(4);
        }
        viewHolder.tvCollect.setOnClickListener(v -> {
            listener.onCollect(viewHolder.tvCollect, position, videoBean.getCollect(), videoBean.getId());
        });
        viewHolder.tvGoods.setOnClickListener(v -> {
            listener.onGoods(viewHolder.tvGoods, position, videoBean, videoBean.getGoods().getId());
        });
        // Records which page this holder was last bound to.
        viewHolder.mPosition = position;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The bean is fetched by position, so the list must still hold that index when the page is
        // destroyed.
        VideoListBean videoBean = mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext()).removePreloadTask(videoBean.getUrl());
        // The detached view goes back to the pool for the next instantiateItem call.
        mViewPool.add(view);
    }


    /**
     * Set through setOnclickItem; every tap handler above calls through this field.
     */
    private AdapterEvent listener;

    //自定义事件接口
    public interface AdapterEvent {
        //标签点击事件
        void onLabel(TextView tv, int position, VideoListBean videoBean);

        //个人信息
        void onVlogInfo(ImageView ivAttention, int position, VideoListBean videoBean);

        //收藏
        void onCollect(TextView tv, int position, int isCollect, String id);

        //点赞
        void onIsLike(TextView tv, int position, int isLike, String id);

        //商品
        void onGoods(TextView tv, int position, VideoListBean videoBean, String goodsId);

        //评论
        void onComment(TextView tv, int position, String id);

        //关注
        void onAttention(ImageView tv, int position, String userId);
    }

    // 设置事件监听
    public void setOnclickItem(AdapterEvent listener) {
        this.listener = listener;
    }

    /**
     * Caches the child views of one page layout so rebinding a pooled view needs no further
     * lookups.
     */
    public static class ViewHolder {

        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;

        //关注按钮
        public ImageView ivAttention;
        //商品
        public TextView tvGoods;
        //头像
        public ImageView image;
        //视频标题
        public TextView mTitle;
        //昵称
        public TextView tvName;
        //视频封面
        public ImageView mThumb;
        //点赞
        public TextView tvPraise;
        //评论
        public TextView tvComment;
        //收藏
        public TextView tvCollect;

        public int mPosition;

        ViewHolder(View itemView) {
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
            // Most controls are searched for inside mTikTokView, while the player container is
            // found from the root item view.
            ivAttention = mTikTokView.findViewById(R.id.ivAttention);
            tvGoods = mTikTokView.findViewById(R.id.tv_address);
            image = mTikTokView.findViewById(R.id.image);
            mTitle = mTikTokView.findViewById(R.id.tv_title);
            tvName = mTikTokView.findViewById(R.id.tv_name);
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            tvPraise = mTikTokView.findViewById(R.id.tv_collect);
            tvComment = mTikTokView.findViewById(R.id.tv_news);
            tvCollect = mTikTokView.findViewById(R.id.tv_share);
            mPlayerContainer = itemView.findViewById(R.id.container);
            // Storing the holder as the tag is what lets instantiateItem recover it from a pooled
            // view.
            itemView.setTag(this);
        }
    }

}
