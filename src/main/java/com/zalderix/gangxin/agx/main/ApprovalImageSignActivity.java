/*
 * Shows a downloaded approval image in a zoomable PhotoView and lets the user drag their
 * signature, held in a StickerView, onto it. On confirm, the signature is drawn into a
 * full-resolution copy of the image at the matching position and saved as a JPEG. Control runs
 * from initView through setupData/setupExtraData, then downloadImage, initImageView (which builds
 * a Calculator) and getSignImage/setData, which loads the signature bitmap. mLastImagePath,
 * mSignData and mCalculator are shared across these steps. The nested Calculator keeps the decoded
 * image, its rotation and its raw pixel size, and maps screen rectangles to raw pixels.
 * confirm-finish uploads through ApprovalSignManager and posts a refresh event.
 */
package com.zalderix.gangxin.agx.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.FileConfig;
import com.zalderix.common.utils.ImageUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.ApprovalSignManager;
import com.zalderix.gangxin.agx.entity.ResSign;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.api.data.ApprovalImageSignReq;
import com.zalderix.gangxin.api.data.ApprovalSignData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.reflect.TypeToken;
import com.heaven7.android.sticker.StickerView;
import com.heaven7.core.util.ImageParser;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.FileUtils;
import com.heaven7.java.base.util.TextUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApprovalImageSignActivity extends BaseActivity {

    private static final String TAG = "ApprovalSignActivity";

    /**
     * Size cap passed to ImageUtil.saveBitmap when saving merged or rotated images: 10 * 1024 *
     * 1024 = 10485760.
     */
    private static final int LIMIT = 10 * 1024 * 1024;

    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.pv)
    PhotoView mPdfView;
    @BindView(R.id.tv_sign_start)
    TextView mTv_sign_start;
    @BindView(R.id.tv_confirm_finish)
    TextView mTv_confirm_finish;
    @BindView(R.id.tv_sign_again_all)
    TextView mTv_sign_again_all;
    @BindView(R.id.tv_sign_again)
    TextView mTv_sign_again;
    @BindView(R.id.tv_reedit)
    TextView mTv_reedit;
    @BindView(R.id.vg_sticker_group)
    ViewGroup mVg_sticker;
    @BindView(R.id.vg_sign_group)
    ViewGroup mVg_sign_group;
    @BindView(R.id.vg_sign_again)
    ViewGroup mVg_sign_again;
    @BindView(R.id.vg_sign_start)
    ViewGroup mVg_sign_start;
    @BindView(R.id.tv_confirm)
    TextView mTv_confirm;
    @BindView(R.id.tv_resign)
    TextView mTv_resign;
    @BindView(R.id.stickerView)
    StickerView mStickerView;

    private final RxManager mRxM =  new RxManager();
    private FutureTarget<File> mFuture;
    private ApprovalImageSignReq mReq;
    private ApprovalImageSignReq.SignData mSignData;
    /**
     * Path of the last merged or rotated local image for this URL. When non-null, it replaces the
     * downloaded original as the image source in initImageView.
     */
    private String mLastImagePath;
    private File mImageFile;
    private Bitmap mSignBitmap;
    /**
     * Rebuilt by every initImageView call, so a rotation applied through the title bar menu lives
     * only until the next rebuild.
     */
    private Calculator mCalculator;
    private ApprovalSignData mData;

    /**
     * True when setupExtraData found an existing local signed image, meaning an earlier session
     * already confirmed this image. finish() then keeps the sign data.
     */
    private boolean mPreConfirmed;
    /**
     * Set by confirm-finish so that finish() does not reset the sign data it is about to upload.
     */
    private boolean mConfirmFinished;

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        // Must run before the views are configured, because mData and mLastImagePath decide which
        // panel is shown and which image is loaded.
        setupData();

        StyledTitleBarHelper mHelper = new StyledTitleBarHelper(this, mTitleBar);
        mHelper.setupForBack();
        mHelper.addMenu(Items.TYPE_IMG_ROTATE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCalculator is null until the image has been decoded, so rotating before then
                // does nothing. Each tap subtracts 90 degrees, for example 0 becomes 270, then
                // 180.
                if(mCalculator != null){
                    mCalculator.rotate(-90);
                    mPdfView.setImageBitmap(mCalculator.getDisplayBitmap());
                }
            }
        });

        initStickerView();
        mTv_sign_start.setEnabled(false);
        // Type 5 shows only the re-edit button, for an image already signed earlier. Type 3 shows
        // the start button, which stays disabled until setData has loaded the signature.
        setShowSign(mLastImagePath != null? 5: 3);

        showLoading();
        // getSignImage runs after the image file is ready. On a fresh download it runs on the io
        // thread, not the UI thread.
        downloadImage(mData.getPdfUrl(), () -> getSignImage() );
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending Glide download unblocks the io task waiting in mFuture.get().
        if(mFuture != null){
            mFuture.cancel(true);
            mFuture = null;
        }
        deletePdf();
        super.onDestroy();
    }

    @Subscribe
    public void onSubscribe(EventRefresh er){
        // Another screen can change the shared sign request, so the per-URL sign data and local
        // path are reloaded.
        if(er.getEventName().equals("update_approval_sign_IMG")){
            Logger.d(TAG, "UPDATE_APPROVAL_SIGN_IMG");
            setupExtraData();
        }
    }

    // region event

    @OnClick({R.id.tv_sign_start })
    public void onClickSignStart(View v){
        setShowSign(1);
    }
    @OnClick({R.id.tv_confirm, R.id.tv_resign})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_resign:
                resetSign();
                break;

            case R.id.tv_confirm:{
                // prepareData fails when the sticker is not fully inside the displayed image; a
                // toast has already been shown in that case.
                if(!prepareData()){
                    return;
                }
                showLoading();
                mRxM.addDisposable(Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // The merge decodes the image at full raw size and writes a JPEG, so it
                        // runs on the io scheduler. The UI is updated afterwards through
                        // MainWorker.post.
                        String path = mCalculator.merge(mSignBitmap, mStickerView.getStickerRotate());
                        if(path == null){
                            onError("合并签字失败");
                            return;
                        }
                        // The merged file already has the rotation drawn into it, so the rotation
                        // counter goes back to zero.
                        setRotate(0);
                        // The merged file is registered with ApprovalSignManager for deletion and
                        // recorded as this URL's local path and size. The size is cast to int.
                        ApprovalSignManager.addWillDeleteFile(path);
                        mSignData.setLocalPath(path);
                        mSignData.setSize((int) new File(path).length());
                        mLastImagePath = path;
                        MainWorker.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                setShowSign(2);
                                // A new Calculator is built from mLastImagePath, so the view now
                                // shows the merged image.
                                initImageView(true);
                            }
                        });
                    }
                }));
            }break;

            default:

        }
    }

    private void setRotate(int rotate) {
        if(mCalculator != null){
            mCalculator.mImageRotate = rotate;
        }
    }

    @OnClick({R.id.tv_sign_again})
    public void onClickSignAgain(){
        setShowSign(1);
    }

    @OnClick({R.id.tv_sign_again_all})
    public void onClickSignAgainAll(){
        setShowSign(1);
        mLastImagePath = null;
        // Discards the merged result for this URL and rebuilds the view from the downloaded
        // original, so signing starts over on a clean image.
        mReq.resetSignData(mData.getPdfUrl());
        initImageView();
    }
    @OnClick({R.id.tv_confirm_finish})
    public void onClickConfirmFinish(){
        // save the rotated image before upload
        if(mCalculator != null && mCalculator.mImageRotate != 0){
            String path = Calculator.genImageSaveFilePath();
            if(ImageUtil.saveBitmap(mCalculator.getDisplayBitmap(), path, LIMIT)){
                setRotate(0);
                ApprovalSignManager.addWillDeleteFile(path);
                mSignData.setLocalPath(path);
                mSignData.setSize((int) new File(path).length());
                mLastImagePath = path;
            }else{
                Logger.w(TAG, "onClickConfirmFinish", "save image failed.");
            }
        }
        mConfirmFinished = true;

        // The callback deletes nothing, notifies listeners that this URL is finished, then closes
        // the activity; mConfirmFinished keeps finish() from resetting the data.
        ApprovalSignManager.uploadImages(this, mRxM, new Runnable() {
            @Override
            public void run() {
                deletePdf();
                EventBus.getDefault().post(new EventRefresh("approval_temp_finish", mData.getPdfUrl()));
                finish();
            }
        });
    }

    @OnClick({R.id.tv_reedit})
    public void onClickReedit(){
        // Same as sign-again-all, but first tells listeners to drop this URL from their
        // temporary-finished state.
        EventBus.getDefault().post(new EventRefresh("approval_temp_remove", mData.getPdfUrl()));
        setShowSign(1);
        mLastImagePath = null;
        mReq.resetSignData(mData.getPdfUrl());
        initImageView();
    }

    @Override
    public void finish() {
        // Leaving without a confirm in this session, and without an earlier confirmed image,
        // clears any partial sign data for this URL.
        if(!mPreConfirmed && !mConfirmFinished){
            mReq.resetSignData(mData.getPdfUrl());
        }
        super.finish();
    }
    //endregion event

    // region private
    private void setupData() {
        mData = getIntent().getParcelableExtra("AGAR_1");
        // Without launch data, a fixed sample image URL is used so the screen can still be opened.
        if(mData == null){
            Logger.d(TAG, "no ApprovalSignData. launch Test mode!");
            mData = new ApprovalSignData.Builder()
                    .setPdfUrl("https://files.example/approval/sample.jpg")
                    .build();
        }
        setupExtraData();
    }

    private void setupExtraData() {
        // The previous request is saved so that task and business ids are copied from mData only
        // on the first call, not on later refresh events.
        ApprovalImageSignReq req = mReq;
        mReq = ApprovalSignManager.getImageSignReq();
        // first setup: fill the request from the launch data
        if(req == null){
            mReq.setTaskId(mData.getTaskId());
            mReq.setBusinessInstId(mData.getBusinessInstId());
            mReq.setSignImageUrl(mData.getSignUrl());
        }

        mSignData = mReq.getSignData(mData.getPdfUrl());
        mSignData.setPreSignUrl(mData.getPdfUrl());
        mLastImagePath = mSignData.getLocalPath();
        // A recorded local path whose file no longer exists is cleared in both mSignData and
        // mLastImagePath, so the original image is used instead.
        if(mLastImagePath != null && !new File(mLastImagePath).exists()){
            mSignData.setLocalPath(mLastImagePath = null);
        }
        mPreConfirmed = mLastImagePath != null;
    }

    /**
     * prepare the real rect data for merge.
     * @return true if prepare data ok
     */
    private boolean prepareData(){
        // Builds the sticker rectangle from its start margin and padding plus the sticker size. It
        // is compared with PhotoView's display rect, which is the image's on-screen bounds after
        // zoom and pan.
        int left = mStickerView.getMarginStart() + mStickerView.getPaddingStart();
        int bottom = mStickerView.getMarginTop() + mStickerView.getPaddingTop() + mStickerView.getStickerHeight();
        int right = left + mStickerView.getStickerWidth();
        int top = mStickerView.getMarginTop() + mStickerView.getPaddingTop();
        RectF realRect = new RectF();
        realRect.set((float) left, (float) top, (float) right, (float) bottom);

        //check whether the sticker is outside the image.
        RectF rect = mPdfView.getDisplayRect();
        // The sticker must lie fully inside the image. Partial overlap is rejected, since merge
        // would then place the signature outside the raw bitmap.
        if(!rect.contains(realRect)){
            Toaster.show(this, "签名不能放到图片外，请重新签名！");
            Logger.d(TAG, "prepareData", "realRect = " + realRect + " ,rect = " + rect);
            return false;
        }
        // The rectangles are stored on the current Calculator and read later by merge on the io
        // thread.
        mCalculator.setRects(realRect, rect);
        return true;
    }
    private void initStickerView() {
        mStickerView.setCallback(new StickerView.Callback() {
            @Override
            public void onClickTextArea(StickerView sticker) {
                // Tapping the text area turns the sticker 90 degrees. merge reads the total
                // through getStickerRotate.
                sticker.rotateSticker(90);
            }
            @Override
            public void onClickSticker(StickerView sticker) {
            }
        });
    }
    private void resetSign(){
        // Before setData has loaded the signature there is nothing to put back, so the sticker is
        // left unchanged.
        if(mSignBitmap != null){
            mStickerView.reset(true);
            mStickerView.setSticker(mSignBitmap);
        }
    }

    /**
     * Switches the visible panels. 1 = signing (sticker and confirm/resign group), 2 = after a
     * merge (sign-again group), 3 = start button only, 4 = everything hidden, 5 = re-edit button
     * only. Any other value is only logged.
     */
    private void setShowSign(int type){
        switch (type){
            case 0:
            break;

            case 1: // signing
                mVg_sign_group.setVisibility(View.VISIBLE);
                mVg_sign_start.setVisibility(View.GONE);
                mVg_sticker.setVisibility(View.VISIBLE);
                mVg_sign_again.setVisibility(View.GONE);
                mTv_reedit.setVisibility(View.GONE);
                // Entering signing mode puts the signature back at its default sticker state.
                resetSign();
                break;

            case 2: // confirm part sign
                mVg_sign_group.setVisibility(View.GONE);
                mVg_sign_start.setVisibility(View.GONE);
                mVg_sticker.setVisibility(View.GONE);
                mVg_sign_again.setVisibility(View.VISIBLE);

                mTv_reedit.setVisibility(View.GONE);
            break;

            case 3: mVg_sign_group.setVisibility(View.GONE);
                mVg_sign_start.setVisibility(View.VISIBLE);
                mVg_sticker.setVisibility(View.GONE);
                mVg_sign_again.setVisibility(View.GONE);
                mTv_reedit.setVisibility(View.GONE);
                break;

            case 4: mVg_sign_group.setVisibility(View.GONE);
                mVg_sign_start.setVisibility(View.GONE);
                mVg_sticker.setVisibility(View.GONE);
                mVg_sign_again.setVisibility(View.GONE);
                mTv_reedit.setVisibility(View.GONE);
                break;
            case 5:
                mVg_sign_group.setVisibility(View.GONE);
                mVg_sign_start.setVisibility(View.GONE);
                mVg_sticker.setVisibility(View.GONE);
                mVg_sign_again.setVisibility(View.GONE);
                mTv_reedit.setVisibility(View.VISIBLE);

                break;

            default:
                Logger.w(TAG, "setShowSign", "wrong type = " + type);
        }
    }

    private void getSignImage(){
        // A signature URL passed in at launch is used directly; otherwise the current user's
        // signature is fetched from the server.
        if(!TextUtils.isEmpty(mData.getSignUrl())){
            setData(mData.getSignUrl());
            return;
        }
        HttpMethods.getInstance().mApi.post("userinfo/getSign", MapUtil.empty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResSign>(new TypeToken<HttpResult<ResSign>>(){}.getType(), "userinfo/getSign"))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ResSign>() {
                    @Override
                    public void accept(ResSign resSign) throws Exception {
                        setData(resSign.getSign());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the loading indicator is hidden and the start button stays
                        // disabled, since setData never ran.
                        hideLoading();
                        ToastUtil.error(getApplicationContext(), throwable);
                    }
                });
    }

    private void initImageView() {
        initImageView(false);
    }
    private void initImageView(boolean direct) {
        // Prefers the last merged or rotated image, otherwise the downloaded file. mImageFile is
        // set by downloadImage, so this needs that method to have run first.
        mCalculator = new Calculator(this, mLastImagePath != null ? mLastImagePath : mImageFile.getAbsolutePath());
        // init decodes the bitmap synchronously on the calling thread.
        mCalculator.init();
        mPdfView.setMaximumScale(5.0f);
        if(direct)
            mPdfView.setImageBitmapDirect(mCalculator.getDisplayBitmap());
        else
            mPdfView.setImageBitmap(mCalculator.getDisplayBitmap());
    }
    private void downloadImage(String url, Runnable next){
        String ext = FileUtils.getFileExtension(url);
        // Cache names come from url.hashCode(). The download is first copied to a ".img_bak" file
        // and then renamed to the final name with the URL's extension.
        mImageFile = FileConfig.getDownloadFile("gx_approval_img_" + url.hashCode() + ".img_bak");
        final File image = FileConfig.getDownloadFile("gx_approval_img_" + url.hashCode() + "." + ext);
        // An image already cached under the final name skips the download. In that case next runs
        // at once on the calling thread, while the view is built on the UI thread.
        if(image.exists()){
            mImageFile = image;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initImageView();
                }
            });
            if(next != null){
                next.run();
            }
            return;
        }
        mRxM.addDisposable(Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();

                mFuture = Glide.with(getApplicationContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    // Blocks the io thread until Glide has the file at original size. Cancelling
                    // in onDestroy makes this throw, which ends in the error toast.
                    File file = mFuture.get();  //block call
                    Logger.d(TAG, "preview", " ,download cost = " + (System.currentTimeMillis() - time));
                    mFuture = null;
                    mImageFile.delete();
                    FileUtils.copyFile(file, mImageFile);
                    file.delete();
                    // If the rename fails, mImageFile still points to the ".img_bak" copy, and
                    // that copy is used as long as it exists.
                    if(mImageFile.renameTo(image)){
                        mImageFile = image;
                    }
                    if (mImageFile.exists()) {
                        // Downloaded images are registered with ApprovalSignManager for deletion
                        // along with the merged outputs.
                        ApprovalSignManager.addWillDeleteFile(mImageFile.getAbsolutePath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initImageView();
                            }
                        });
                        if(next != null){
                            next.run();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached both when the copied file is missing and when any step throws.
                onError("下载图片失败！");
            }
        }));
    }

    private void setData(String url) {
        // The URL is stored on the request before decoding, so it is set even if decoding fails.
        mReq.setSignImageUrl(url);
        //request sign image
        mRxM.addDisposable(Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Decodes the signature from the URL on the io thread, bounded by 4000 x 4000. A
                // null result reports the load error.
                Bitmap bmp = CommonUtil.decodeBitmap(url, 4000, 4000);
                if(bmp != null){
                    mSignBitmap = bmp;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // Signing can start only once both the image and the signature are
                            // ready.
                            mTv_sign_start.setEnabled(true);
                            mStickerView.setSticker(bmp);
                        }
                    });
                    return;
                }
                onError("加载签名失败！");
            }
        }));
    }

    /**
     * Can be called from any thread, because the UI work is posted to the UI thread.
     */
    private void onError(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Toaster.show(getApplication(), msg);
            }
        });
    }

    private void deletePdf() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_approval_image_sign;
    }
    // endregion private

    private static class Calculator {

        private Bitmap mInitBitmap;
        private Bitmap mDisplayBitmap;
        private RectF signImageRect, bgImageRect;
        /**
         * Degrees in the range 0 to 359, kept there by rotate. merge only tells multiples of 180
         * apart from the rest.
         */
        private float mImageRotate = 0f;

        private final Context context;
        private final String path;
        private final int maxWidth;
        private final int maxHeight;
        private int rawWidth, rawHeight;

        public Calculator(Context context, final String path) {
            this.context = context.getApplicationContext();
            this.path = path;

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            maxWidth = dm.widthPixels;
            // The available height is the screen height minus the title bar and the bottom sign
            // bar. init then scales both bounds by three.
            maxHeight = dm.heightPixels - context.getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                    - context.getResources().getDimensionPixelSize(R.dimen.approval_sign_bottom_height);
        }

        public float rotate(float degree){
            // Adding 360 to a negative value before the modulo keeps the result in 0..359, for
            // example -90 becomes 270.
            mImageRotate += degree;
            if(mImageRotate < 0){
                mImageRotate += 360;
            }
            mImageRotate = mImageRotate % 360;
            if(mInitBitmap != null){
                mDisplayBitmap = ImageUtil.rotate(mInitBitmap, mImageRotate);
            }else {
                Logger.d("ApprovalSignActivity", "image not init");
            }
            return mImageRotate;
        }


        public void init() {
            // The display bitmap is decoded at no more than three times the available area, which
            // limits memory while allowing zoom up to 5x.
            int maxWidth = this.maxWidth * 3;
            int maxHeight = this.maxHeight * 3;
            mInitBitmap = new ImageParser(maxWidth, maxHeight, Bitmap.Config.ARGB_8888, true).parseToBitmap(path);

            Logger.d(TAG, "init", "bitmap (w, h) = " + mInitBitmap.getWidth() + "," + mInitBitmap.getHeight() );

            // A fresh Calculator starts at rotation 0, so the display bitmap is normally the
            // decoded bitmap itself.
            if(mImageRotate == 0f){
                mDisplayBitmap = mInitBitmap;
            }else {
                final Bitmap bmp = mInitBitmap;
                mDisplayBitmap = ImageUtil.rotate(mInitBitmap, mImageRotate);
                if(bmp == mDisplayBitmap){
                    Logger.w(TAG, "init", "rotate image is wrong.should not effect init");
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;   //only read the bounds
            // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight with the
            // file's stored size; no pixels are decoded.
            BitmapFactory.decodeFile(path, options);
            final Bitmap bitmap = mInitBitmap;
            // If the decoded bitmap's orientation differs from the stored size, the raw size is
            // swapped to match it. For example, a stored 4000x3000 file decoded as portrait gives
            // rawWidth 3000 and rawHeight 4000.
            if( (options.outWidth < options.outHeight && bitmap.getWidth() > bitmap.getHeight()) ||
                    (options.outWidth > options.outHeight && bitmap.getWidth() < bitmap.getHeight())){
                //orientation differs from the decoded bitmap, swap the raw size
                rawWidth = options.outHeight;
                rawHeight = options.outWidth;
            }else{
                //use directly
                rawWidth = options.outWidth;
                rawHeight = options.outHeight;
            }

            Logger.d(TAG, "init", "raw image (w, h) = " + rawWidth + "," + rawHeight);
        }

        public Bitmap getDisplayBitmap() {
            return mDisplayBitmap;
        }

        public void setRects(RectF realRect, RectF bgRect) {
            this.signImageRect = realRect;
            this.bgImageRect = bgRect;
        }

        public String merge(Bitmap signBitmap, float rotate) {
            if(rotate != 0f){
                signBitmap = ImageUtil.rotate(signBitmap, rotate % 360);
            }
            final int width, height;
            // At 90 or 270 degrees the output's width and height swap. For example, raw 3000x4000
            // rotated 90 degrees gives a 4000x3000 canvas.
            if(mImageRotate %180 == 0){
                width = rawWidth;
                height = rawHeight;
            }else {
                height = rawWidth;
                width = rawHeight;
            }
            // Each sticker dimension and offset is scaled by output size over on-screen image
            // size. For example, a display rect starting at 100 and 1000 wide, an output 4000
            // wide, and a sticker at left 300 and 200 wide give dest left 800 and width 800.
            final float ca_width = signImageRect.width() * width / bgImageRect.width();
            final float ca_height = signImageRect.height() * height / bgImageRect.height();
            final float ca_left = (signImageRect.left - bgImageRect.left) * width / bgImageRect.width();
            final float ca_top = (signImageRect.top - bgImageRect.top) * height / bgImageRect.height();
            final RectF dest = new RectF(ca_left, ca_top, ca_left + ca_width, ca_top + ca_height);

            // The full-resolution image is decoded again at raw size for the output, instead of
            // using the screen-sized display bitmap.
            final Bitmap bitmap = new ImageParser(rawWidth, rawHeight, Bitmap.Config.ARGB_8888, true)
                    .parseToBitmap(path);
            final Bitmap baseBitmap = mImageRotate != 0 ? ImageUtil.rotate(bitmap, mImageRotate) : bitmap;
            final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bmp);
            // The base image is stretched to fill the whole canvas, then the signature is drawn
            // into dest, scaled to that rectangle.
            canvas.drawBitmap(baseBitmap, null, new Rect(0, 0, width, height), null);
            canvas.drawBitmap(signBitmap, null, dest, null);

            final String out = genImageSaveFilePath();
            // Returns null when saving fails; the confirm handler turns that into the merge error
            // toast.
            if(ImageUtil.saveBitmap(bmp, out, LIMIT)){
                return out;
            }
            return null;
        }

        public static String genImageSaveFilePath(){
            // Files go into a "temp" folder under external storage, which is created when missing.
            // Names use the current milliseconds, so two saves in the same millisecond would share
            // a path.
            File f = new File(Environment.getExternalStorageDirectory(), "temp");
            if(!f.isDirectory() || !f.exists()){
                f.mkdirs();
            }
            return new File(f, "sign_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
    }
}
