/*
 * Shows a downloaded PDF and lets the user drag and rotate a signature sticker onto the current
 * page, then stamps that signature into the rendered document and records it. initView binds the
 * views and reads ApprovalSignData from the intent. It then obtains the shared SignMarkManager for
 * the PDF URL and downloads the PDF on an io thread. Only after the PDF file is ready does it
 * fetch the signature image. setShowSign switches the bottom panels, and loadComplete picks the
 * starting panel and replays saved marks. Confirming converts the sticker's screen box into page
 * coordinates, rotates the signature bitmap off the main thread, and adds it to both the PdfFile
 * and mPMM on the UI thread.
 */
package com.zalderix.gangxin.agx.main;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.FileConfig;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.ApprovalSignManager;
import com.zalderix.gangxin.agx.common.SignMarkManager;
import com.zalderix.gangxin.agx.entity.ResSign;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.api.data.ApprovalSignData;
import com.zalderix.gangxin.api.data.ApprovalSignReq;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.PdfFile;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.github.barteksc.pdfviewer.util.PdfViewUtils;
import com.google.gson.reflect.TypeToken;
import com.heaven7.android.sticker.StickerView;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.FileUtils;
import com.heaven7.java.base.util.TextUtils;
import com.shockwave.pdfium.util.SizeF;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own PDFView listener for page changes, load completion and page errors. Sticker
 * placement reads mPdfView.getPdfFile(), so it only works once the PDF has loaded.
 */
public class ApprovalSignActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    private static final String TAG = "ApprovalSignActivity";

    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.pdfView)
    PDFView mPdfView;

    @BindView(R.id.vg_sign_group)
    ViewGroup mVg_sign_group;
    @BindView(R.id.stickerView)
    StickerView mStickerView;

    @BindView(R.id.tv_page_index)
    TextView mTv_page_index;
    @BindView(R.id.iv_arrow_up)
    ImageView mIv_arrow_up;
    @BindView(R.id.iv_arrow_down)
    ImageView mIv_arrow_down;

    @BindView(R.id.tv_reedit)
    TextView mTv_reedit;
    @BindView(R.id.vg_sign_none)
    ViewGroup mVg_sign_none;
    @BindView(R.id.vg_sign_first)
    ViewGroup mVg_sign_first;
    @BindView(R.id.tv_resign)
    TextView mTv_resign;
    @BindView(R.id.tv_confirm)
    TextView mTv_confirm;
    @BindView(R.id.vg_sign_again)
    ViewGroup mVg_sign_again;
    @BindView(R.id.vg_sign_start)
    ViewGroup mVg_sign_start;
    @BindView(R.id.tv_sign_start)
    TextView mTv_sign_start;

    /**
     * Collects the io-thread tasks started by downloadPdf and setData.
     */
    private final RxManager mRxM = new RxManager();

    private ApprovalSignData mData;
    private Bitmap mSignBitmap;
    private File mPdfFile;
    /**
     * Pending Glide download, assigned on the io thread and cancelled by onDestroy if it is still
     * running.
     */
    private FutureTarget<File> mFuture;
    /**
     * Volatile because onSubscribe and setupData write it while the io task in getResultBitmap
     * reads it.
     */
    private volatile SignMarkManager mPMM;

    //是否是预览之前就已经Confirm 之后reedit
    private boolean mPreConfirmed;

    //是否主动Confirm 完成了
    private boolean mConfirmFinished;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_approval_sign;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        setupData();
        new StyledTitleBarHelper(this, mTitleBar)
                .setupForBack();

        initStickerView();
        mTv_sign_start.setEnabled(false);
        setShowSign(TYPE_SIGN_HIDE_ALL);
        // The loading state ends in setData's success path, in getSignImage's error path, or in
        // onError.
        showLoading();
        //先下载pdf >  再下载 sign
        downloadPdf(mData.getPdfUrl(), () -> getSignImage());
    }

    @Override
    protected void onDestroy() {
        // Cancelling interrupts a download still blocked in mFuture.get().
        if (mFuture != null) {
            mFuture.cancel(true);
            mFuture = null;
        }
        deletePdf();
        super.onDestroy();
    }

    @OnClick(R.id.iv_arrow_up)
    public void onClickArrowUp(View view) {
        if (mPdfFile != null && mPdfFile.exists()) {
            // Page indices are 0-based, so the first page has no predecessor;
            // performPageSnap(false) aligns the newly jumped page in the view.
            if (mPdfView.getCurrentPage() > 0) {
                mPdfView.jumpTo(mPdfView.getCurrentPage() - 1);
                mPdfView.performPageSnap(false);
            }
        }
    }

    @OnClick(R.id.iv_arrow_down)
    public void onClickArrowDown(View view) {
        if (mPdfFile != null && mPdfFile.exists()) {
            // The last page is getPageCount() - 1; at that page the jump is skipped.
            if (mPdfView.getCurrentPage() < mPdfView.getPageCount() - 1) {
                mPdfView.jumpTo(mPdfView.getCurrentPage() + 1);
                mPdfView.performPageSnap(false);
            }
        }
    }

    @OnClick(R.id.tv_sign_start)
    public void onClickSignStart(View view) {
        setShowSign(TYPE_SIGN_FIRST);
        mStickerView.reset(false);
    }

    @OnClick({R.id.tv_resign, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_resign:
                resetSign();
                break;

            case R.id.tv_confirm:
                // When the sticker lies outside the page, prepareData has already shown a toast,
                // and the panel stays in first-sign mode so the user can move it.
                if (!prepareData()) {
                    return;
                }
                // The panel switches at once, while the signature bitmap is added to the page
                // later by the io task that prepareData started.
                setShowSign(TYPE_SIGN_MORE);
                break;
        }

    }

    @OnClick(R.id.vg_sign_again)
    public void onClickSignAgain() {
        setShowSign(TYPE_SIGN_FIRST);
    }

    @OnClick(R.id.vg_sign_again_all)
    public void onClickSignAgainAll() {
        setShowSign(TYPE_SIGN_FIRST);
        // Drops every recorded mark in mPMM and every image drawn into the PdfFile, then redraws
        // and returns to the first page so signing starts over.
        mPMM.clearAll();
        mPdfView.getPdfFile().getPdfAnnotManager().clearAnnots();
        mPdfView.redrawAllPages();
        mPdfView.jumpTo(0);
        mPdfView.performPageSnap(false);
    }

    @OnClick(R.id.tv_confirm_finish)
    public void onClickConfirmFinish() {
        mConfirmFinished = true;
        deletePdf();
        EventBus.getDefault().post(new EventRefresh("approval_temp_finish", mData.getPdfUrl()));
        finish();
    }

    @OnClick(R.id.tv_reedit)
    public void onClickReedit() {
        // Tells listeners to drop the temporary record for this URL. It then clears marks the same
        // way as sign-again-all but stays on the current page.
        EventBus.getDefault().post(new EventRefresh("approval_temp_remove", mData.getPdfUrl()));
        setShowSign(TYPE_SIGN_FIRST);
        mPMM.clearAll();
        mPdfView.getPdfFile().getPdfAnnotManager().clearAnnots();
        mPdfView.redrawAllPages();
    }

    @Override
    public void finish() {
        //pdf 中的签名 先清除
        if (!mPreConfirmed && !mConfirmFinished) {
            // finish can run before the PDF has loaded, when getPdfFile() is still null.
            if (mPdfView.getPdfFile() != null) {
                mPdfView.getPdfFile().getPdfAnnotManager().clearAnnots();
            }
            mPMM.clearAll();
        }
        super.finish();
    }

    @Subscribe
    public void onSubscribe(EventRefresh er) {
        // On this event, mPMM is replaced by the manager in ApprovalSignManager whose PDF URL
        // matches this screen. If no manager matches, the current one is kept.
        if (er.getEventName().equals("update_approval_sign_PDF")) {
            Logger.d(TAG, "UPDATE_APPROVAL_SIGN_PDF");
            String url = mData.getPdfUrl();
            List<SignMarkManager> list = ApprovalSignManager.getPdfSigns();
            if (list != null) {
                for (SignMarkManager marker : list) {
                    if (url.equals(marker.getPdfUrl())) {
                        mPMM = marker;
                        break;
                    }
                }
            }
        }
    }

    private void setupData() {
        // Without intent data, a built-in test ApprovalSignData is used so the screen still opens.
        mData = getIntent().getParcelableExtra("AGAR_1");
        if (mData == null) {
            Logger.d(TAG, "no ApprovalSignData. launch Test mode!");
            mData = new ApprovalSignData.Builder()
                    .setPdfUrl("http://cn.createpdfonline.org/pdffiles/dsfsdfsf(20200618174612).pdf")
                    .build();
        }
        // The manager is shared per PDF URL, so marks made earlier for the same document come
        // back. Its URL, task id and business instance id are refreshed on every open.
        mPMM = ApprovalSignManager.getPdfSignNotNull(mData.getPdfUrl());
        mPMM.setPdfUrl(mData.getPdfUrl());
        mPMM.setTaskId(mData.getTaskId());
        mPMM.setBusinessInstId(mData.getBusinessInstId());
    }

    /**
     * Builds one ApprovalSignReq.PageData from the sticker's position, size and rotation and
     * returns false if the sticker is outside the current page. Drawing the signature bitmap
     * happens asynchronously after the method returns true.
     */
    private boolean prepareData() {
        // Sticker bounds in view pixels. Left and top are margin plus padding, so realRect gets
        // (left, top, right, bottom). Example: margin 40, padding 10 and a 200x100 sticker give
        // (50, 50, 250, 150).
        int left = mStickerView.getMarginStart() + mStickerView.getPaddingStart();
        int bottom = mStickerView.getMarginTop() + mStickerView.getPaddingTop() + mStickerView.getStickerHeight();
        int right = mStickerView.getStickerWidth() + left;
        int top = mStickerView.getMarginTop() + mStickerView.getPaddingTop();

        RectF realRect = new RectF();
        realRect.set(left, top, right, bottom);

        RectF rect = getPageRect();
        // Both rectangles are in the same view pixel space, since getPageRect adds the current
        // scroll offsets.
        if (!rect.contains(realRect)) {
            Toaster.show(this, "签名不能放到文档外，请重新签名！");
            Logger.d(TAG, "prepareData", "realRect = " + realRect + " ,rect = " + rect);
            return false;
        }

        // From here on, coordinates are in PDF page space, independent of zoom and scrolling.
        RectF dstRectF = convertScreenToPdfPageRect(mPdfView, realRect);
        int rotate = (int) mStickerView.getStickerRotate();
        // Rotations only change in 90 degree steps through onClickTextArea; a value of 450 becomes
        // 90 here.
        rotate = rotate % 360;

        ApprovalSignReq.PageData pageData = new ApprovalSignReq.PageData();
        // At 90 or 270 the on-screen box holds the image turned sideways, so its sides swap. A
        // 100x200 box at 90 degrees gives imgWidth 200 and imgHeight 100.
        if (rotate != 90 && rotate != 270) {
            pageData.setImgWidth(dstRectF.width());
            pageData.setImgHeight(dstRectF.height());
        } else {
            pageData.setImgWidth(dstRectF.height());
            pageData.setImgHeight(dstRectF.width());
        }
        // The stored rotation runs the other way from the sticker's: sticker 90 becomes 270,
        // sticker 270 becomes 90, and 0 stays 0.
        pageData.setRotation(rotate > 0 ? 360 - rotate : rotate);
        pageData.setX(dstRectF.left);
        pageData.setY(dstRectF.top);
        // PageData page numbers are 1-based; the PdfFile calls below subtract 1 again.
        pageData.setPageNum(mPdfView.getCurrentPage() + 1);
        pageData.setSignUrl(mPMM.getSignImageUrl());

        // Decoding and rotating the signature image is slow, so it runs on an io thread; dstRectF
        // and pageData are captured as effectively final values.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The page-space size is truncated to whole units and stored so loadComplete can
                // redraw the mark with the same size later.
                int realWidth = (int) dstRectF.width();
                int realHeight = (int) dstRectF.height();
                pageData.setRealWidth(realWidth);
                pageData.setRealHeight(realHeight);
                final Bitmap curBitmap = getResultBitmap(realWidth, realHeight, pageData.getPageNum() - 1);
                // Null means the decode failed or the PDF was closed; nothing is recorded or drawn
                // in that case.
                if (curBitmap == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been destroyed, or the PDF released, while the
                        // bitmap was being built.
                        if (ApprovalSignActivity.this.isDestroyed() || mPdfView.getPdfFile() == null) {
                            return;
                        }
                        pageData.setBitmap(curBitmap);
                        mPMM.addImageMark(pageData, true);
                        // Draws the bitmap into the page at the mapped top-left corner, then
                        // redraws only that page.
                        mPdfView.getPdfFile().addImage(pageData.getPageNum() - 1, curBitmap,
                                pageData.getX(), pageData.getY(), realWidth, realHeight);
                        mPdfView.redrawPages(pageData.getPageNum() - 1);
                    }
                });

            }
        });
        return true;
    }

    /**
     * Maps the two screen corners separately into page space. sort() then reorders the edges so
     * left is at most right and top is at most bottom, whatever direction the mapping flips the
     * axes.
     */
    private static RectF convertScreenToPdfPageRect(PDFView view, RectF pdfRect) {
        // offset relative to the PDFView widget
        PointF mappedLeftTop = PdfViewUtils.convertScreenPointToPdfPagePoint(view, pdfRect.left, pdfRect.top);
        PointF mappedRightBottom = PdfViewUtils.convertScreenPointToPdfPagePoint(view, pdfRect.right, pdfRect.bottom);

        RectF result = new RectF(mappedLeftTop.x, mappedLeftTop.y, mappedRightBottom.x, mappedRightBottom.y);
        result.sort();
        return result;
    }

    /**
     * Returns the current page's rectangle in view pixels. It takes the page size at the current
     * zoom, the page's offset along the swipe axis (getPageOffset), the cross-axis offset
     * (getSecondaryPageOffset) and the view's scroll offsets. Example: vertical swipe, page offset
     * 1200, secondary offset 20, x offset 0, y offset -1150 gives a page starting at (20, 50).
     */
    private RectF getPageRect() {
        int currentPage = mPdfView.getCurrentPage();
        PdfFile pdfFile = mPdfView.getPdfFile();
        SizeF size = pdfFile.getScaledPageSize(currentPage, mPdfView.getZoom());

        int offY = 0;
        int offX = 0;
        if (mPdfView.isSwipeVertical()) {
            offX = (int) pdfFile.getSecondaryPageOffset(currentPage, mPdfView.getZoom());
            offY = (int) pdfFile.getPageOffset(currentPage, mPdfView.getZoom());
        } else {
            offY = (int) pdfFile.getSecondaryPageOffset(currentPage, mPdfView.getZoom());
            offX = (int) pdfFile.getPageOffset(currentPage, mPdfView.getZoom());
        }

        offX += mPdfView.getCurrentXOffset();
        offY += mPdfView.getCurrentYOffset();

        return new RectF(offX, offY, offX + size.getWidth(), offY + size.getHeight());
    }

    private Bitmap getResultBitmap(int realWidth, int realHeight, int page) {
        // Decodes at twice the longer side for both bounds, so a 120x60 mark asks for up to
        // 240x240 and the result is sharp after scaling.
        int width = Math.max(realWidth, realHeight);
        Bitmap bitmap = CommonUtil.decodeBitmap(mPMM.getSignImageUrl(), width * 2, width * 2);

        // Checked after the decode because the PDF may have been closed while decoding on the io
        // thread.
        if (mPdfView.getPdfFile() == null) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }

        int rotate = mPdfView.getPdfFile().getPageRotation(page);
        // The page rotation is compared against the Surface constants 0 to 3 and turned into
        // degrees; any other value is logged and treated as 0.
        switch (rotate) {
            case Surface.ROTATION_90:
                rotate = 90;
                break;

            case Surface.ROTATION_180:
                rotate = 180;
                break;

            case Surface.ROTATION_270:
                rotate = 270;
                break;

            case Surface.ROTATION_0:
                rotate = 0;
                break;

            default:
                Logger.w(TAG, "getResultBitmap", "rotate = 0");
                rotate = 0;
        }
        Matrix matrix = new Matrix();
        // Subtracting the page rotation from the sticker rotation keeps the signature upright
        // relative to the page. Page 90 and sticker 180 give (360 - 90 + 180) % 360 = 90.
        matrix.postRotate((360 - rotate + mStickerView.getStickerRotate()) % 360);

        // filter=true smooths the rotated pixels. The result is a new bitmap sized to the rotated
        // bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void initStickerView() {
        mStickerView.setCallback(new StickerView.Callback() {
            @Override
            public void onClickTextArea(StickerView stickerView) {
                // Each tap on the text area turns the sticker by 90 degrees, which is why
                // prepareData only handles multiples of 90.
                stickerView.rotateSticker(90f);
            }

            @Override
            public void onClickSticker(StickerView stickerView) {

            }
        });
    }

    /**
     * Does nothing until setData has decoded the signature, so a reset before then leaves the
     * sticker untouched.
     */
    private void resetSign() {
        if (mSignBitmap != null) {
            mStickerView.reset(true);
            mStickerView.setSticker(mSignBitmap);
        }
    }

    /**
     * Panel states passed to setShowSign; they decide which of the bottom view groups, the sticker
     * and the re-edit button are visible.
     */
    public static final int TYPE_SIGN_NONE = 0;
    public static final int TYPE_SIGN_FIRST = 1;
    public static final int TYPE_SIGN_MORE = 2;
    public static final int TYPE_SIGN_START = 3;
    public static final int TYPE_SIGN_HIDE_ALL = 4;
    public static final int TYPE_SIGN_REEDIT = 5;

    /**
     * Each case sets visibility only for the views it names. mVg_sign_first and mVg_sign_again are
     * changed only in TYPE_SIGN_FIRST and TYPE_SIGN_MORE, and stay as they were in the other
     * states.
     */
    private void setShowSign(int type) {
        switch (type) {
            case TYPE_SIGN_NONE:
                mVg_sign_start.setVisibility(View.GONE);
                mVg_sign_group.setVisibility(View.GONE);
                mVg_sign_none.setVisibility(View.VISIBLE);
                mStickerView.setVisibility(View.GONE);
                mTv_reedit.setVisibility(View.GONE);
                break;

            case TYPE_SIGN_MORE:
            case TYPE_SIGN_FIRST:
                mVg_sign_start.setVisibility(View.GONE);
                mVg_sign_group.setVisibility(View.VISIBLE);
                mVg_sign_none.setVisibility(View.GONE);
                if (type == TYPE_SIGN_MORE) {
                    mVg_sign_first.setVisibility(View.GONE);
                    mVg_sign_again.setVisibility(View.VISIBLE);
                    mStickerView.setVisibility(View.GONE);
                    mTv_reedit.setVisibility(View.GONE);
                } else {
                    mVg_sign_first.setVisibility(View.VISIBLE);
                    mVg_sign_again.setVisibility(View.GONE);
                    mStickerView.setVisibility(View.VISIBLE);
                    mTv_reedit.setVisibility(View.GONE);
                    resetSign();
                }
                break;

            case TYPE_SIGN_START:
                mVg_sign_start.setVisibility(View.VISIBLE);
                mVg_sign_group.setVisibility(View.GONE);
                mVg_sign_none.setVisibility(View.GONE);
                mStickerView.setVisibility(View.VISIBLE);
                mTv_reedit.setVisibility(View.GONE);
                break;

            case TYPE_SIGN_HIDE_ALL:
                mVg_sign_start.setVisibility(View.GONE);
                mVg_sign_group.setVisibility(View.GONE);
                mVg_sign_none.setVisibility(View.GONE);
                mStickerView.setVisibility(View.GONE);
                mTv_reedit.setVisibility(View.GONE);
                break;

            case TYPE_SIGN_REEDIT:
                mVg_sign_start.setVisibility(View.GONE);
                mVg_sign_group.setVisibility(View.GONE);
                mVg_sign_none.setVisibility(View.GONE);
                mStickerView.setVisibility(View.GONE);
                mTv_reedit.setVisibility(View.VISIBLE);
                break;

            default:
                // An unknown type only prints a message, and every visibility stays as it was.
                System.err.println("unsupport sign type = " + type);
        }
    }

    private void initPdfView() {
        Uri uri = Uri.fromFile(mPdfFile);
        // A high maximum zoom lets onPageChanged zoom small pages up to fill the view width.
        mPdfView.setMaxZoom(100);

        // This activity receives page-change, load and page-error callbacks; pages snap and fling
        // one at a time.
        mPdfView.fromUri(uri)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .onPageError(this)
                .autoSpacing(true)
                .pageFitPolicy(FitPolicy.BOTH)
                .pageFling(true)
                .pageSnap(true)
                .load();
    }

    private void getSignImage() {
        // A signature URL passed in the intent skips the network request.
        if (!TextUtils.isEmpty(mData.getSignUrl())) {
            setData(mData.getSignUrl());
            return;
        }
        // Posts an empty map to userinfo/getSign. bindUntilEvent(DESTROY) stops the callbacks once
        // the activity is destroyed.
        HttpMethods.getInstance().mApi.post("userinfo/getSign", MapUtil.empty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResSign>(new TypeToken<HttpResult<ResSign>>() {
                }.getType(), "userinfo/getSign")).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ResSign>() {
                    @Override
                    public void accept(ResSign sign) throws Exception {
                        String signUrl = sign.getSign();
                        setData(signUrl);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the loading state ends, but the start button stays disabled
                        // because it is only enabled in setData.
                        hideLoading();
                        ToastUtil.error(getApplicationContext(), throwable);
                    }
                });
    }

    private void downloadPdf(final String url, final Runnable next) {
        // Downloads go to a temporary ".pdf_back" name keyed by the URL's hashCode and are renamed
        // to ".pdf" once complete. Different URLs with equal hash codes map to the same file.
        mPdfFile = FileConfig.getDownloadFile("gx_approval_" + url.hashCode() + ".pdf_back"); //pdf 下载后名字带back。后面会改回来
        final File finalFile = FileConfig.getDownloadFile("gx_approval_" + url.hashCode() + ".pdf");
        // A finished file from an earlier download is reused without any network access, and next
        // runs on the calling thread.
        if (finalFile.exists()) {
            mPdfFile = finalFile;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initPdfView();
                }
            });

            if (next != null) {
                next.run();
            }
            return;
        }
        mRxM.addDisposable(Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // SIZE_ORIGINAL (Integer.MIN_VALUE) for both sizes is Glide's original-size marker, so
                // the file is fetched unchanged. The future is kept so onDestroy can cancel it.
                mFuture = Glide.with(getApplicationContext()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    // Blocks this io thread until Glide has finished downloading to its cache.
                    File file = mFuture.get();
                    Logger.d(TAG, "preview", " ,download cost = " + (System.currentTimeMillis() - time));
                    mFuture = null;
                    // Removes any leftover temporary file before the downloaded copy is written in
                    // its place.
                    mPdfFile.delete();
                    FileUtils.copyFile(file, mPdfFile);
                    file.delete();

                    // If the rename fails, mPdfFile still points at the temporary file, and that
                    // file is used as long as it exists.
                    boolean r = mPdfFile.renameTo(finalFile);
                    if (r) {
                        //记得改为原来的名字
                        mPdfFile = finalFile;
                    }
                    if (mPdfFile.exists()) {
                        // register the downloaded file for later deletion
                        ApprovalSignManager.addWillDeleteFile(mPdfFile.getAbsolutePath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initPdfView();
                            }
                        });
                        // In this path next runs on the io thread, unlike the cached-file path.
                        if (next != null) {
                            next.run();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after any exception, or when no file exists after the copy and rename.
                onError("下载pdf失败！");
            }
        }));
    }

    private void setData(final String signUrl) {
        // The URL is stored in mPMM before decoding because prepareData and getResultBitmap later
        // read it from there.
        mPMM.setSignImageUrl(signUrl);
        mRxM.addDisposable(Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Decoding is capped at 4000x4000.
                final Bitmap bitmap = CommonUtil.decodeBitmap(signUrl, 4000, 4000);
                if (bitmap != null) {
                    mSignBitmap = bitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            mTv_sign_start.setEnabled(true);
                            // Only after the signature is placed on the sticker can the user start
                            // signing, via mTv_sign_start.
                            mStickerView.setSticker(bitmap);
                        }
                    });
                } else {
                    onError("加载签名失败！");
                }
            }
        }));
    }

    /**
     * Posts to the UI thread, so the io tasks in downloadPdf and setData can call it directly.
     */
    private void onError(final String msg) {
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
    public void onPageChanged(final int page, int pageCount) {
        // page is 0-based and shown 1-based: page 0 of 5 shows "1/5" and disables the up arrow.
        mTv_page_index.setText(String.format("%d/%d", page + 1, pageCount));
        mIv_arrow_up.setEnabled(page > 0);
        mIv_arrow_down.setEnabled(page != pageCount - 1);

        // zoom so the page width fits the view, then reload and snap
        MainWorker.post(new Runnable() {
            @Override
            public void run() {
                mPdfView.zoomCenteredTo(mPdfView.getWidth() * 1f / mPdfView.getPageSize(page).getWidth()
                        , new PointF(mPdfView.getWidth() * 1f / 2, mPdfView.getHeight() * 1f / 2));
                mPdfView.loadPageByOffset();
                mPdfView.performPageSnap();
            }
        });
    }

    @Override
    public void loadComplete(int nbPages) {
        //设置 根据之前已经有了，可否继续提交
        if (mPMM.hasSignRecord()) {
            //if has sign record .must be the last step
            mPreConfirmed = true;
            // With a saved record only the re-edit button shows, and mPreConfirmed keeps finish
            // from clearing the restored marks.
            setShowSign(TYPE_SIGN_REEDIT);
        } else if (nbPages <= 200) {
            // <= 200 页 可以签名
            setShowSign(TYPE_SIGN_START);
        } else {
            //不可以签名
            setShowSign(TYPE_SIGN_NONE);
        }

        //解析保存的签名
        if (mPMM.hasSignRecord()) {
            // The PdfFile is new on every load, so marks kept in mPMM are drawn into it again;
            // pageNum is 1-based, hence the minus 1.
            Logger.d(TAG, "loadComplete", "start render signs");

            SparseArray<List<ApprovalSignReq.PageData>> array = mPMM.getImageMarks();
            for (int i = 0, size = array.size(); i < size; i++) {
                List<ApprovalSignReq.PageData> list = array.valueAt(i);
                if (list != null) {
                    for (ApprovalSignReq.PageData pd : list) {
                        // Reuses the bitmap and truncated size that prepareData stored, so each
                        // redrawn mark matches its original placement.
                        mPdfView.getPdfFile().addImage(pd.getPageNum() - 1, pd.getBitmap(), pd.getX(), pd.getY(),
                                pd.getRealWidth(), pd.getRealHeight());
                    }
                }
            }
            mPdfView.redrawAllPages();

            Logger.d(TAG, "loadComplete", "end render signs");
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Only shows a toast; the pages that did load stay visible.
        Toaster.show(getApplication(), "pdf加载失败！");
    }
}
