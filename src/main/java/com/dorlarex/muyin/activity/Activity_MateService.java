/*
 * Displays a service menu screen with a looping image carousel, a single advert image and a grid
 * of tiles, most of which open a list screen with a service id and name. Banner data comes from a
 * network request when a connection exists, or from the local database otherwise. The success
 * callback caches the fetched items back into that database, and the failure callback falls back
 * to the database. loadImageView turns the items into ADInfo entries, and setBeannerImage builds
 * the pager pages and indicator dots from them. A background thread posts a message every five
 * seconds to a handler that advances the pager, and onPageSelected together with
 * onPageScrollStateChanged wrap the position around.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.CustomPagerAdapter;
import com.dorlarex.muyin.dao.OperateDB;
import com.dorlarex.muyin.entity.ADInfo;
import com.dorlarex.muyin.entity.BaseBeanerEntivity2;
import com.dorlarex.muyin.entity.BeanerEntity;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.myview.ThumbnailView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_MateService extends BaseActivity implements SendRequest.GetData, ViewPager.OnPageChangeListener {
    private ImageView leftImage, rightImage, imagebeanner2;
    private TextView title;
    /**
     * Carousel items from the latest successful response; the caching thread started in
     * getSuccessData stores this list.
     */
    List<BeanerEntity> body;
    private int cityId;
    private ThumbnailView imageClick,  imagemothecenter, imagemothefood, imagecuiru, imagechildphotograph, imagechildswim, imagechildhood, imagechildparadise;
    private CityEntity cityEntity;
    private OperateDB db;
    private static final String TAG = "MOTO";
    private ViewPager mViewPager;
    private ViewGroup mPointViewGroup;
    /**
     * Ensures the auto-scroll thread is started only once, even if setBeannerImage runs again.
     */
    private boolean autoChangeBanner = false;
    /**
     * Set when a page is selected and cleared once scrolling goes idle, so the jump from a wrap
     * copy to its real page happens only after a selection.
     */
    private boolean mIsChanged = false;
    /**
     * Pager index of the real page currently shown; pager pages 1 to n hold the n real items, so
     * this starts at the first real item.
     */
    private int mCurrentPagePosition = FIRST_ITEM_INDEX;
    private static final int FIRST_ITEM_INDEX = 1;
    private List<BeanerEntity> list;
    /**
     * Accumulates one entry per banner item on each loadImageView call; its size is the item count
     * used by onPageSelected for wrapping.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    private int mCurrentIndex;// 初始选中位置
    private ImageLoader mImageLoader;
    /**
     * Keeps the auto-scroll thread looping; it is set to false in onDestroy.
     */
    private boolean is = true;
    private ArrayList<View> mViewPagerList;
    /**
     * One indicator dot per banner item; it is rebuilt on every setBeannerImage call.
     */
    private ImageView[] tips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the region id from the application-wide city before the layout is set.
        cityEntity = MyAppliction.getInstance().city;
        cityId = cityEntity.getRegion_id();
        mImageLoader = ImageLoader.getInstance();// 初始化imageloder
        setContentView(R.layout.activity_maternal_service2);
        db = new OperateDB(this);


    }

    @Override
    protected void onDestroy() {
        is = false;
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;
        }
    }


    @Override
    protected void init() {
        imagebeanner2 = (ImageView) findViewById(R.id.imagebeanner2);
        imageClick = (ThumbnailView) findViewById(R.id.imageClick);

        imagemothecenter = (ThumbnailView) findViewById(R.id.imagemothecenter);
        imagemothefood = (ThumbnailView) findViewById(R.id.imagemothefood);
        imagecuiru = (ThumbnailView) findViewById(R.id.imagecuiru);
        imagechildphotograph = (ThumbnailView) findViewById(R.id.imagechildphotograph);
        imagechildswim = (ThumbnailView) findViewById(R.id.imagechildswim);
        imagechildhood = (ThumbnailView) findViewById(R.id.imagechildhood);
        imagechildparadise = (ThumbnailView) findViewById(R.id.imagechildparadise);
        addClick();

        title = (TextView) findViewById(R.id.titletext);
        leftImage = (ImageView) findViewById(R.id.leftimage);
        rightImage = (ImageView) findViewById(R.id.rightimage);
        rightImage.setVisibility(View.GONE);
        title.setText("母婴服务");
        addlistener();
        // Requests the banner data with picture type 2; the result arrives through getSuccessData
        // or getFailureData, or straight from the database when offline.
        getBeanerData(2);
    }

    /**
     * Each tile opens a list screen and passes a fixed serviceId plus a display name as extras,
     * except imageClick, which opens the tabbed selector screen with no extras.
     */
    private void addClick() {
        imageClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Activity_MateService.this, Activity_MateListData.class);
                startActivity(intent);
            }
        });
        imagemothecenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Activity_MateService.this, Activity_OtherMateList.class);
                intent.putExtra("serviceId", 173);
                intent.putExtra("servicename", "月子中心");
                startActivity(intent);
            }
        });
        imagemothefood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Activity_MateService.this, Activity_OtherMateList.class);
                intent.putExtra("serviceId", 170);
                intent.putExtra("servicename", "月子餐");
                startActivity(intent);
            }
        });
        imagecuiru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Activity_MateService.this, Activity_OtherMateList.class);
                intent.putExtra("serviceId", 171);
                intent.putExtra("servicename", "产后恢复");
                startActivity(intent);
            }
        });
        imagechildphotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Activity_MateService.this, Activity_OtherMateList.class);
                intent.putExtra("serviceId", 7);
                intent.putExtra("servicename", "儿童摄影");
                startActivity(intent);
            }
        });
        imagechildswim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Activity_MateService.this, Activity_OtherMateList.class);
                intent.putExtra("serviceId", 8);
                intent.putExtra("servicename", "婴儿游泳");
                startActivity(intent);
            }
        });
        imagechildhood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Activity_MateService.this, Activity_OtherMateList.class);
                intent.putExtra("serviceId", 9);
                intent.putExtra("servicename", "早教");
                startActivity(intent);
            }
        });
        imagechildparadise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile opens a different list activity from the other service tiles, though
                // it passes the same two extras.
                Intent intent = new Intent();
                intent.setClass(Activity_MateService.this, Activity_LactationMateList.class);
                intent.putExtra("serviceId", 3);
                intent.putExtra("servicename", "催乳师");

                startActivity(intent);
            }
        });
    }

    public void saveData(int type, String jsonString) {

    }


    /**
     * When offline, cached items stored under the "banner_service" key are shown at once. When
     * online, a POST carrying {"Pic_type": banner_type} is sent, and this activity is passed as
     * the callback target.
     */
    public void getBeanerData(int banner_type) {
        if (!HttpUtils.isNetworkAvailable(this)) {
            list = db.getBanner("banner_service");
            /**
             * 加载头部的banner数据
             */
            loadImageView(list);
            return;
        } else {
            try {
                String Url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.get_dict_list_onedottwo);
                JSONObject jsonObject = null;
                jsonObject = new JSONObject();
                jsonObject.put("Pic_type", banner_type);
                SendRequest sendRequest = new SendRequest(this, this);
                // Any exception while building the request is caught and ignored, which leaves the
                // carousel empty until another load happens.
                sendRequest.sendPost_Third(Url, jsonObject, this);
            } catch (Exception e) {

            }
        }

    }

    private void addlistener() {
        leftImage.setOnClickListener(this);

    }


    @Override
    public void getSuccessData(String jsonString) {/*解析数据*/
        Log.i("inff", jsonString);
        try {
            // The response holds two arrays: server items feed the carousel and advert items feed
            // the single image below it.
            BaseBeanerEntivity2 base = HttpUtils.getPerson(jsonString, BaseBeanerEntivity2.class);
            body = base.getResult().getServerArray();
            loadImageView(body);

            List<BeanerEntity> beanerEntityBottom = base.getResult().getAdvArray();
            // Only the first advert is shown. An empty advert list leaves the advert image unset.
            if (!beanerEntityBottom.isEmpty()) {
                mImageLoader.displayImage(beanerEntityBottom.get(0).getPic_path(), imagebeanner2, BitmapUtils.getDisPlay());
            }
            // The database write runs off the main thread; later offline loads and failure
            // callbacks read these rows back under the same key.
            new Thread(new Runnable() {/*将banner放入到sqlite中*/
                @Override
                public void run() {
                    db.addBannerUrl(body, "banner_service");
                }
            }).start();


        } catch (Exception e) {
            Log.e("inff", e.toString());
        }
    }


    /**
     * Appends rather than replaces, so calling this twice gives infos the items of both calls.
     */
    public void loadImageView(List<BeanerEntity> result) {
        for (int i = 0; i < result.size(); i++) {
            ADInfo info = new ADInfo();
            info.setAddressurl(result.get(i).getLink_address());
            info.setContent(result.get(i).getTitle());
            info.setUrl(result.get(i).getPic_path());
            infos.add(info);
        }
        setBeannerImage(infos);
    }


    /**
     * Rebuilds the page list and the dots each time, so it can be called again with new data; an
     * empty list gives no pages and no dots.
     */
    public void setBeannerImage(List<ADInfo> listad) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPointViewGroup = (ViewGroup) findViewById(R.id.point_layout);
        mViewPagerList = new ArrayList<View>();
        // With n > 1 items, n + 2 pages are made: page 0 shows the last item, page n + 1 shows the
        // first, and pages 1 to n show items 0 to n - 1. For n = 3 the pager holds last, A, B, C,
        // first.
        if (listad.size() > 1) {
            for (int i = 0; i < listad.size() + 2; i++) {
                ImageView imgViewItem = new ImageView(this);
                imgViewItem.setScaleType(ImageView.ScaleType.FIT_XY);
                if (i == 0) {/*添加第一个图片*/
                    mImageLoader.displayImage(listad.get(listad.size() - 1).getUrl(), imgViewItem, BitmapUtils.getDisPlay());
                } else if (i == listad.size() + 1) {/*添加最后一个图片*/
                    mImageLoader.displayImage(listad.get(0).getUrl(), imgViewItem, BitmapUtils.getDisPlay());
                } else {/*添加中间的那个*/
                    mImageLoader.displayImage(listad.get(i - 1).getUrl(), imgViewItem, BitmapUtils.getDisPlay());
                }
                mViewPagerList.add(imgViewItem);
            }
        } else if (listad.size() == 1) {
            ImageView imgViewItem = new ImageView(this);
            imgViewItem.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageLoader.displayImage(listad.get(0).getUrl(), imgViewItem, BitmapUtils.getDisPlay());
            mViewPagerList.add(imgViewItem);
        }
        /*mPointViewGroup 放小红点的容器*/
        if (!(tips == null || tips.length <= 0)) {
            tips = null;
        }
        mPointViewGroup.removeAllViews();
        tips = new ImageView[listad.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView mImageView = new ImageView(this);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setMargins(3, 0, 3, 0);
            mImageView.setLayoutParams(layout);
            tips[i] = mImageView;
            // The first dot starts highlighted, matching mCurrentIndex of 0 and the initial page
            // at FIRST_ITEM_INDEX.
            if (i == 0) {
                tips[0].setBackgroundResource(R.drawable.btn_fenyuan);
            } else {
                tips[i].setBackgroundResource(R.drawable.btn_huiyuan);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            mPointViewGroup.addView(mImageView, layoutParams);
            /*将小红点放入到容器里面*/
        }
        PagerAdapter adapter = new CustomPagerAdapter(mViewPagerList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        // Starts on page 1, the first real item, instead of on the leading wrap copy.
        mViewPager.setCurrentItem(mCurrentPagePosition);
        if (!autoChangeBanner) {
            scoPic();
            autoChangeBanner = true;
        }
    }

    /*轮播图的设置*/
    public void scoPic() {
        // Sleeps five seconds, then posts message 0 on each pass, for as long as is stays true;
        // the handler moves the pager on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (is) {
                    SystemClock.sleep(5000);
                    mhandler.sendEmptyMessage(0);/*发送消息给handler 被执行*/
                }
            }
        }).start();
    }

    /**
     * Advances one page per message; reaching the trailing wrap copy triggers the wrap logic in
     * onPageSelected.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    };


    /**
     * Converts a pager index to a dot index by subtracting one, since page 1 holds item 0. The
     * method returns early when the index is out of range or already selected, so the dots are
     * only repainted on a real change.
     */
    private void setCurrentDot(int position) {
        position = position - 1;
        if (position < 0 || position > mViewPagerList.size() - 1
                || mCurrentIndex == position) {
            return;
        }
        if (tips != null) {
            for (int i = 0; i < tips.length; i++) {
                if (i == position) {
                    tips[i].setBackgroundResource(R.drawable.btn_fenyuan);
                } else {
                    tips[i].setBackgroundResource(R.drawable.btn_huiyuan);
                }
            }
            mCurrentIndex = position;
        }
    }

    @Override
    public void getFailureData(String jsonString) {/*在失败的时候，就请数据库显示数据*/
        // Falls back to the cached banner rows when the request fails.
        list = db.getBanner("banner_service");
        loadImageView(list);
    }

    /**
     * 通过URL获取一个ImageDisplay的图片
     */
    public ImageView loadImageDisplay(String entity) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(entity, imageView,
                BitmapUtils.getDisPlay());
        return imageView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Waiting for the idle state lets the scroll animation onto a wrap copy finish before the
        // jump to its real page, done with smoothScroll false so it cannot be seen.
        if (state == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
            mIsChanged = false;
            mViewPager.setCurrentItem(mCurrentPagePosition, false);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        mIsChanged = true;
        // Maps wrap copies to real pages. With 3 items, page 4 maps to 1 and page 0 maps to 3,
        // while pages 1 to 3 stay as they are.
        if (position > infos.size()) {
            mCurrentPagePosition = FIRST_ITEM_INDEX;
        } else if (position == 0) {
            mCurrentPagePosition = infos.size();
        } else {
            mCurrentPagePosition = position;
        }
        Log.i(TAG, "当前的位置是" + mCurrentPagePosition);
        setCurrentDot(mCurrentPagePosition);
    }
}
