/*
 * Lets the current account compose a report with a title, text, brand choice, location and a
 * public or anonymous flag, plus up to nine photos, five audio clips and three videos, and then
 * publishes it. Media pickers and viewers are separate activities launched for result, and
 * onActivityResult merges their lists back into the shared photo, audio, video and mediaList
 * collections before redrawing the thumbnail rows. Sending runs prepareUploads, a confirm dialog,
 * an optional Wi-Fi warning and an image transform task that reports through messageHandler.
 * uploadNextFile then calls itself once per file until the queue is empty, and submitBroke
 * publishes the result. uploadedPaths and uploadedFiles persist across attempts, so a repeated
 * send skips files that were already uploaded.
 */
package com.drabetro.cloud.activities.broken;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.api.CmsApiClient;
import com.drabetro.cloud.api.FileUploader;
import com.drabetro.cloud.api.RequestCallbacks;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.entities.BrokeImageDataEntity;
import com.drabetro.cloud.entities.BrokeItem;
import com.drabetro.cloud.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.views.DurationView;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.DialogUtils.OnAlertDialogListener;
import com.cmstopcloud.librarys.utils.DialogUtils.OnAlertDialogOptionListener;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.map.geolocation.TencentLocation;
import com.draveza.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for both the fixed buttons of the layout and the thumbnail views built at
 * runtime by the refresh methods, which onClick tells apart by id range.
 */
public class BrokeEditActivity extends BaseActivity implements OnFocusChangeListener {
    /**
     * Coordinates are kept as strings because they are sent as text in publishReport;
     * afterViewInit fills them from the cached location or with "360", and the map picker result
     * replaces them.
     */
    private String longitude;
    private String latitude;
    /**
     * Sent as "1" or "0"; starts false to match the anonymous label that afterViewInit shows.
     */
    private boolean isPublic = false;
    /**
     * File name of the last camera shot, generated just before the camera is launched and read
     * back when request 103 returns, because that result carries no path.
     */
    private String cameraImageName = "";
    private TencentLocation location;
    private AccountEntity accountEntity;
    /**
     * Queue of files still to upload for the current send; prepareUploads builds it and
     * uploadNextFile consumes it from index 0, so the head is always the file being sent.
     */
    private List<UploadFileEntity> pendingUploads;
    /**
     * Server results for every file uploaded so far, in upload order; submitBroke turns them into
     * the attachment JSON, and removing media prunes matching entries.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Local paths that are uploaded or uploading; prepareUploads skips these so a resend after a
     * failure or cancellation does not upload them again.
     */
    private List<String> uploadedPaths;
    private ArrayList<VideoUploadActivity.VideoEntity> videoEntities;
    private List<AudioEntity> audioEntities;
    private ArrayList<String> photoPaths;
    private BrokeMenuEntity menuEntity;
    /**
     * Shared by the image transform step and the final publish request.
     */
    private Dialog loadingDialog;
    /**
     * Created lazily by showUploadProgressDialog and reused, together with the two progress views
     * below.
     */
    private Dialog uploadDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressMessage;
    private Spinner brandSpinner;
    private DisplayImageOptions imageOptions;
    private boolean inBlacklist = false;// 是否在黑名单
    /**
     * The flag is only held while the send confirmation is open; every way of closing that dialog
     * clears it again.
     */
    private boolean sending = false;// 防止发送时重复操作
    /**
     * Queue length when the batch started, used to scale the progress of one file to an overall
     * percentage.
     */
    private int totalUploadCount;
    /**
     * Read in afterViewInit and passed to every FileUploader call.
     */
    private int apiVersion;
    /**
     * Ordered record of every attachment as a type code (2 image, 3 audio, 4 video) and a path;
     * prepareUploads reads it to build the queue, and child activities receive and return it so
     * the order across types is kept.
     */
    private ArrayList<BrokeMediaIndex> mediaList;
    /**
     * Brand index from the launching intent; 0 leaves the hint selected, any other value k selects
     * spinner slot k - 1.
     */
    private int menuPosition = 0;
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleTextView;
    private TextView sendButton;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView titleCountText;
    private TextView locationIcon;
    private TextView locationText;
    private TextView typeText;
    private ImageView cleanButton;
    private LinearLayout audioLayout1;
    private LinearLayout audioLayout2;
    private LinearLayout videoLayout;
    private LinearLayout imageLayout1;
    private LinearLayout imageLayout2;
    private LinearLayout imageLayout3;
    /**
     * Receives the completion message of the transform task started in startImageTransform, which
     * is handed this handler and the code 300 checked here.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 300) {
                onImagesTransformed();
            }
        }
    };
    /**
     * These three fields remember the requested picker so the permission callback can resume it:
     * action 0 resumes photo capture or gallery using pendingCameraPhoto, action 1 resumes video
     * using pendingCameraVideo.
     */
    private boolean pendingCameraPhoto;
    private boolean pendingCameraVideo;
    private int pendingPermissionAction;
    /**
     * Registered in initView; receives the list of permissions that checkPerms could not obtain.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public void noPermission(List<String> failPerms) {
            // An empty failure list lets the deferred action run.
            if (failPerms.size() == 0) {
                if (pendingPermissionAction == 0) {
                    // 拍照或者选照片
                    openImageSource(pendingCameraPhoto);
                } else if (pendingPermissionAction == 1) {
                    // 录像或者选视频
                    openVideoUpload(pendingCameraVideo);
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(BrokeEditActivity.this, failPerms.get(0))) {
                // Shown only when the platform reports no rationale for the first denied
                // permission; in other cases nothing happens and the user can tap again.
                ActivityUtils.showPermDialog(BrokeEditActivity.this, R.string.camera_perm_dialog_msg,
                        new OnAlertDialogListener() {

                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {

                            }
                        });
            }

        }

    };

    /**
     * Both the title-bar back button and the hardware back key route here, so leaving always asks
     * first; only the positive button calls finishActi.
     */
    private void showExitConfirmDialog() {
        DialogUtils.getInstance(this).createAlertDialog(getString(R.string.cancle_newsbrokeedit), getString(R.string.sure_exit_edit), null, null,
                new OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finishActi(BrokeEditActivity.this, 1);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the activity open until the dialog is confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tx_indicatorleft:// 返回
                showExitConfirmDialog();
                break;
            case R.id.newsbrokeedit_send:// 发送
                // Titles over 36 characters block sending; the counter set up in afterViewInit
                // shows the same limit.
                if (titleEdit.getText().toString().length() > 36) {
                    showToast(R.string.title_not_gt_36);
                    return;
                }
                // A report needs a bound mobile number; after binding, request 108 stores it, but
                // the user has to tap send again.
                if (StringUtils.isEmpty(accountEntity.getMobile())) {
                    showBindMobileDialog();
                } else {
                    prepareUploads();
                }
                break;
            case R.id.newsbrokeedit_location_layout:// 定位
                // Request 107 returns lng, lat and address, which onActivityResult applies.
                startActivityForResult(new Intent(BrokeEditActivity.this, NewsBrokeMapActivity.class), 107);
                AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
                break;
            case R.id.newsbrokeedit_type:// 公开、匿名
                showPublicTypeDialog();
                break;
            case R.id.broke_edit_clean:// 清空标题
                titleEdit.setText("");
                break;
            case R.id.newsbrokeedit_video:// 添加视频
                chooseVideo();
                break;
            case R.id.newsbrokeedit_audio:// 添加音频
                openAudioRecord();
                break;
            case R.id.newsbrokeedit_image:// 添加图片
                chooseImage();
                break;
            default:
                break;
        }
        // Thumbnails get ids in three ranges set by the refresh methods: videos 100 + i, audio
        // items 200 + i, photos 300 + i, and the remainder gives the list index, so id 102 opens
        // video 2. Request 106 returns that position, and an OK result deletes the video.
        if (id >= 0 && id < 200) {// 查看视频
            Intent intent = new Intent(BrokeEditActivity.this, NewsBrokeVideoActivity.class);
            intent.putExtra("position", id % 100);
            intent.putExtra("path", videoEntities.get(id % 100).getPath());
            startActivityForResult(intent, 106);
            AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
        }

        // Id 201 opens audioEntities[1] with its path and duration; request 105 returns the
        // position to delete.
        if (id < 300 && id >= 200) {// 查看音频
            Intent intent = new Intent(BrokeEditActivity.this, BrokeAudioActivity.class);
            intent.putExtra("position", id % 200);
            intent.putExtra("path", audioEntities.get(id % 200).getPath());
            intent.putExtra("time", audioEntities.get(id % 200).getAudioTime());
            startActivityForResult(intent, 105);
            AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
        }

        // The preview receives the whole photo list and mediaList with the tapped index and
        // returns through request 104, the same code as the gallery, so its changes are merged the
        // same way.
        if (id >= 300 && id < 400) {// 预览图片
            Intent intent = new Intent(BrokeEditActivity.this, PicPreviewActivity.class);
            intent.putStringArrayListExtra("photoList", photoPaths);
            intent.putExtra("index", id % 300);
            intent.putExtra("isFromNewsBrokeEdit", true);
            intent.putParcelableArrayListExtra("mediaList", mediaList);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
        }

    }

    /**
     * 检查是否已经被加入黑名单
     */
    private void checkBlacklist() {
        // Runs once from initData; the flag stays false until the reply arrives and after any
        // failure, so a send before the reply is not blocked.
        CmsApiClient.getInstance().requestBlacklistStatus(this, accountEntity.getMemberid(), new RequestCallbacks.BlacklistCallback() {
            @Override
            public void onFailure(String errMsg) {
                inBlacklist = false;
            }

            @Override
            public void onSuccess(BrokePublish result) {
                if (result.isIs_in_blacklist()) {
                    inBlacklist = true;
                } else {
                    inBlacklist = false;
                }
            }
        });
    }

    /**
     * Builds the upload queue from mediaList in its order, leaving out paths already in
     * uploadedPaths, then asks for confirmation. Each type has its own counter, so the third image
     * and the first audio get indices 2 and 0, which showUploadFailDialog reports as image 3 and
     * audio 1.
     */
    private void prepareUploads() {
        if (this.inBlacklist) {
            ToastUtils.show(BrokeEditActivity.this, getResources().getString(R.string.broke_in_black_list));
            return;
        }
        // Ignores taps while a confirmation is already pending.
        if (sending) {
            return;
        }
        sending = true;
        // The queue is rebuilt on every attempt; a file that failed last time is picked up again
        // because onUploadFailed removed its path from uploadedPaths.
        pendingUploads = new ArrayList<UploadFileEntity>();
        int imageCount = 0;
        int videoCount = 0;
        int audioCount = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            int key = mediaList.get(i).getType();
            String value = mediaList.get(i).getPath();
            switch (key) {
                case 2:// 图片
                    if (!uploadedPaths.contains(value)) {
                        pendingUploads.add(new UploadFileEntity(value, "image", imageCount++));
                    }
                    break;
                case 3:// 音频
                    if (!uploadedPaths.contains(value)) {
                        pendingUploads.add(new UploadFileEntity(value, "sound", audioCount++));
                    }
                    break;
                case 4:// 视频
                    if (!uploadedPaths.contains(value)) {
                        pendingUploads.add(new UploadFileEntity(value, "video", videoCount++));
                    }
                    break;
                default:
                    break;
            }
        }
        showSendConfirmDialog();
    }

    /**
     * 选择公开／匿名爆料类型
     */
    private void showPublicTypeDialog() {
        // Option 0 makes the report public and option 1 anonymous; the label in typeText follows
        // the flag.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.type_public_publish),
                getString(R.string.type_anonymity_publish), false,
                new OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int choice) {
                        switch (choice) {
                            case 0:// 公开爆料
                                isPublic = true;
                                typeText.setText(R.string.type_public);
                                break;
                            case 1:// 匿名爆料
                                isPublic = false;
                                typeText.setText(R.string.type_anonymity);
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * 发送前确认对话框
     */
    private void showSendConfirmDialog() {
        // Every exit from this dialog clears sending so the send button works again; only the
        // positive button goes on to checkWifiAndUpload.
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_newsbrokeedit), getString(R.string.sure_send_edit), null, null,
                new OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        sending = false;
                        checkWifiAndUpload();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        sending = false;
                    }
                });
        // Outside touches are ignored, while the back key cancels through the listener below,
        // which also resets the flag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dia) {
                dia.dismiss();
                sending = false;
            }
        });
        dialog.show();
    }

    /**
     * 手机号绑定对话框
     */
    private void showBindMobileDialog() {
        // The positive button opens BoundMobileActivity with the account; request 108 then saves
        // the new number.
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_bound_mobile), null, null,
                new OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(BrokeEditActivity.this, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", accountEntity);
                        startActivityForResult(intent, 108);
                        AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void startImageTransform() {
        // The loading dialog stays up while the transform task processes the queue; its message
        // with code 300 leads to onImagesTransformed, which dismisses it.
        loadingDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 300, messageHandler);
    }

    /**
     * Resets the reused progress dialog to 0% before the first file, since it keeps the value of
     * any earlier batch.
     */
    private void onImagesTransformed() {
        loadingDialog.dismiss();
        showUploadProgressDialog();// 上传
        uploadProgressBar.setProgress(0);
        uploadProgressMessage.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    /**
     * 检查是否为wifi，非wifi时提示用户后再上传
     */
    private void checkWifiAndUpload() {
        // With nothing new to upload, such as a text-only report or a resend where every file was
        // already uploaded, the report is published at once.
        if (pendingUploads.isEmpty()) {
            submitBroke();
        } else {
            // Fixed here so the progress stays relative to this batch while the queue shrinks.
            totalUploadCount = pendingUploads.size();
            if (AppUtil.isWifi(this)) {
                startImageTransform();
            } else {
                // Off Wi-Fi the user must confirm first; the negative button stops without
                // uploading, and the next send rebuilds the queue.
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle),
                        null, new OnAlertDialogListener() {

                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                startImageTransform();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * 上传下一个文件
     */
    private void uploadNextFile() {
        // The path is recorded before the request so prepareUploads will not queue it again;
        // onUploadFailed removes this last entry so the file is retried later.
        uploadedPaths.add(pendingUploads.get(0).getPath());
        // The same type string is passed as both of the first two type arguments, and the upload
        // always targets the head of the queue.
        FileUploader.uploadFile(this, pendingUploads.get(0).getType(), pendingUploads.get(0).getType(),
                pendingUploads.get(0).getPath(), true, new FileUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(FileEntity entity) {
                        // The server entity is tagged with the local path and type so submitBroke
                        // can choose the attachment kind and removeUploadedPath can find it later.
                        entity.setPath(pendingUploads.get(0).getPath());
                        entity.setFile_identifier(pendingUploads.get(0).getType());
                        uploadedFiles.add(entity);
                        // The head is removed only after success, so a failure leaves it in place
                        // for the retry offered by showUploadFailDialog.
                        pendingUploads.remove(0);
                        if (pendingUploads.isEmpty()) {
                            uploadDialog.dismiss();
                            MediaUtils.deleteBakFile();
                            submitBroke();
                        } else {
                            // Uploads are strictly sequential: the next file starts only from this
                            // callback.
                            uploadNextFile();
                        }
                    }

                    @Override
                    public void onProgress(long time, long current, boolean running, String showType) {
                        if (running) {
                            // Each file contributes 100 / totalUploadCount percent. With 4 files
                            // and the second half done (current 500 of time 1000), long division
                            // gives 50000 / 4000 = 12, plus 1 finished file * 100 / 4 = 25, shown
                            // as 37%.
                            float progress = (current * 100L) / (time * totalUploadCount);
                            int completeFileCount = totalUploadCount - pendingUploads.size();
                            progress = progress + (completeFileCount * 100 / totalUploadCount);
                            uploadProgressBar.setProgress((int) progress);
                            uploadProgressMessage.setText(getString(R.string.aleady_upload) + (int) progress + "%");
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        uploadDialog.dismiss();
                        // Undoes the entry added at the start of uploadNextFile, which is the last
                        // one in the list.
                        uploadedPaths.remove(uploadedPaths.size() - 1);
                        showUploadFailDialog();
                    }
                }, this.apiVersion);
    }

    /**
     * The dialog and its views are built once; the bar is as wide as the screen minus DIMEN_100PX,
     * runs 0 to 100, and the dialog cannot be cancelled, so it stays until the batch ends or a
     * file fails.
     */
    private void showUploadProgressDialog() {
        if (uploadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) uploadProgressBar
                    .getLayoutParams();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this)
                    - getResources()
                    .getDimension(R.dimen.DIMEN_100PX));
            uploadProgressBar.setLayoutParams(layoutParams);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressMessage = (TextView) view.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(view);
        }

        uploadDialog.show();
    }

    private void showUploadFailDialog() {
        // The failing file is still at the head of pendingUploads; its per-type index plus one is
        // the number in the message, and any type other than image or sound is reported as video.
        String type = pendingUploads.get(0).getType();
        int index = pendingUploads.get(0).getIndex() + 1;
        String failMessage = "";
        if (type.equals("image")) {
            failMessage = String.format(getString(R.string.image_attach_upload_fail), index);
        } else if (type.equals("sound")) {
            failMessage = String.format(getString(R.string.audio_attach_upload_fail), index);
        } else {
            failMessage = String.format(getString(R.string.video_attach_upload_fail), index);
        }

        // Continue reopens the progress dialog and retries the same head file; the negative button
        // returns to editing with the queue unchanged.
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, failMessage, getString(R.string.continue_to_upload), null,
                new OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        showUploadProgressDialog();
                        uploadNextFile();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 提交爆料
     */
    private void submitBroke() {
        // Attachments come from every uploaded file in upload order, including files uploaded by
        // earlier attempts: image entries carry the file id and url, sound becomes "audio" with
        // the vid, and any other identifier becomes "video" with the vid.
        loadingDialog.show();
        String contentString = "";
        List<BrokeDataInfoEntity> contentArray = new ArrayList<BrokeDataInfoEntity>();
        for (FileEntity fileEntity : uploadedFiles) {
            String type = fileEntity.getFile_identifier();
            if (type.equals("image")) {
                contentArray.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(fileEntity
                        .getId(), fileEntity.getUrl())));
            } else if (type.equals("sound")) {
                contentArray.add(new BrokeDataInfoEntity("audio", fileEntity.getVid()));
            } else {
                contentArray.add(new BrokeDataInfoEntity("video", fileEntity.getVid()));
            }
        }
        // If serialization throws, the report is still sent with contentString as initialised.
        try {
            contentString = FastJsonTools.createJsonString(contentArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spinner shows menu entries from index 1 onward, so selected position p maps to list
        // entry p + 1; position 0 sends the id of entry 1.
        String brandID = menuEntity.getList().get(brandSpinner.getSelectedItemPosition() + 1).getId();
        // Title and content are trimmed, the location is sent as displayed, and the constant 2 is
        // passed unchanged on every publish.
        CmsApiClient.getInstance().publishReport(this, titleEdit.getText().toString().trim(),
                contentEdit.getText().toString().trim(), accountEntity.getMemberid(),
                locationText.getText().toString(), longitude, latitude, (isPublic ? "1" : "0"), brandID, 2, contentString,
                new RequestCallbacks.PublishReportCallback() {
                    @Override
                    public void onFailure(String errMsg) {
                        showToast(errMsg);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        showToast(R.string.send_success);
                        loadingDialog.dismiss();
                        // Posts BROKE_ADD on the default EventBus and calls finishActi; the detail
                        // screen is opened afterwards only when the response data holds a publish
                        // record that parses.
                        EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
                        finishActi(BrokeEditActivity.this, 1);
                        if (result.getData() != null) {
                            try {
                                BrokePublish publish = FastJsonTools.createJsonBean(result.getData().getPublish(), BrokePublish.class);
                                if (publish != null) {
                                    openBrokeDetail(publish);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // menuEntity and pos come from the launching intent; without extras menuEntity stays null,
        // the spinner is not set up and send stays disabled.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            menuEntity = (BrokeMenuEntity) extras.getSerializable("menuEntity");
            menuPosition = extras.getInt("pos");
        }
        this.mediaList = new ArrayList<BrokeMediaIndex>();
        this.uploadedFiles = new ArrayList<FileEntity>();
        this.uploadedPaths = new ArrayList<String>();
        this.videoEntities = new ArrayList<>();
        this.audioEntities = new ArrayList<>();
        this.photoPaths = new ArrayList<String>();
        imageOptions = ImageOptionsUtils.getListOptions(1);
        // Whatever location LocationUtils already holds is read once here; afterViewInit turns it
        // into coordinates and an address.
        location = LocationUtils.getInstance().getLocation();
        isPublic = false;
        accountEntity = AccountUtils.getAccountEntity(this);
        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        checkBlacklist();
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        // The title bar, the divider line and the three media buttons are all tinted with the
        // theme colour.
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        findView(R.id.iv_indicatorright).setVisibility(View.INVISIBLE);
        backButton = findView(R.id.tx_indicatorleft);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

        titleTextView = findView(R.id.tx_indicatorcentra);
        titleTextView.setText(R.string.send_newsbroke);

        sendButton = findView(R.id.newsbrokeedit_send);
        sendButton.setOnClickListener(this);
        titleEdit = findView(R.id.newsbrokeedit_title);
        contentEdit = findView(R.id.newsbrokeedit_content);
        titleCountText = findView(R.id.newsbrokeedit_titlesize);
        locationIcon = findView(R.id.newsbrokeedit_location_icon);
        BgTool.setTextBgIcon(this, locationIcon, R.string.txicon_location, R.color.color_999999);
        locationText = findView(R.id.newsbrokeedit_location);
        findView(R.id.newsbrokeedit_location_layout).setOnClickListener(this);
        typeText = findView(R.id.newsbrokeedit_type);
        typeText.setOnClickListener(this);
        cleanButton = findView(R.id.broke_edit_clean);
        cleanButton.setOnClickListener(this);
        // Hidden at start; the title watcher shows it only for non-blank text.
        cleanButton.setVisibility(View.GONE);

        audioLayout1 = findView(R.id.newsbrokeedit_audio_layout1);
        audioLayout2 = findView(R.id.newsbrokeedit_audio_layout2);
        videoLayout = findView(R.id.newsbrokeedit_video_layout);
        imageLayout1 = findView(R.id.newsbrokeedit_image_layout1);
        imageLayout2 = findView(R.id.newsbrokeedit_image_layout2);
        imageLayout3 = findView(R.id.newsbrokeedit_image_layout3);
        findView(R.id.newsbrokeedit_video).setOnClickListener(this);
        findView(R.id.newsbrokeedit_audio).setOnClickListener(this);
        findView(R.id.newsbrokeedit_image).setOnClickListener(this);

        ((ImageView) findView(R.id.newsbrokeedit_image)).getDrawable().setColorFilter(ActivityUtils.getThemeColor(this), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findView(R.id.newsbrokeedit_video)).getDrawable().setColorFilter(ActivityUtils.getThemeColor(this), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findView(R.id.newsbrokeedit_audio)).getDrawable().setColorFilter(ActivityUtils.getThemeColor(this), PorterDuff.Mode.SRC_ATOP);
        // All media rows start hidden; the refresh methods show only the rows they fill.
        videoLayout.setVisibility(View.GONE);
        audioLayout1.setVisibility(View.GONE);
        audioLayout2.setVisibility(View.GONE);
        imageLayout1.setVisibility(View.GONE);
        imageLayout2.setVisibility(View.GONE);
        imageLayout3.setVisibility(View.GONE);

        findView(R.id.broke_edit_line).setBackgroundColor(ActivityUtils.getThemeColor(this));

        // Spinner setup needs menuEntity, which initData has already filled.
        initBrandSpinner();
        // Lets checkPerms report back so a pending photo or video action can resume.
        setPermissionCallback(permissionCallback);
    }

    /**
     * Adapter whose last array element is a hint: getCount hides it from the dropdown, yet the
     * spinner can still be set to it, as initBrandSpinner does when no brand was chosen
     * beforehand.
     */
    public class BrokeSpinnerAdapter extends ArrayAdapter<String> {
        private String[] items;
        private Context context;

        public BrokeSpinnerAdapter(Context context, int resId, String[] objects) {
            super(context, resId, objects);
            this.context = context;
            items = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(items[position]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            // getCount is one less than the array length, so only the hint position matches and is
            // drawn in grey.
            if (position == getCount()) {
                textView.setTextColor(getResources().getColor(R.color.color_c3c3c3));
            } else {
                textView.setTextColor(Color.BLACK);
            }
            return convertView;
        }

        // 最后一项为提示文字，不计入数量
        @Override
        public int getCount() {
            return super.getCount() - 1;
        }
    }

    /**
     * For a menu list of n entries, entries 1..n-1 fill array slots 0..n-2 and the hint fills slot
     * n-1; list [e0, A, B, C] gives [A, B, C, hint], and entry 0 is never shown.
     */
    private void initBrandSpinner() {
        ((ImageView) findView(R.id.broke_spinner_arrow_background)).getDrawable().setColorFilter(ActivityUtils.getThemeColor(this), PorterDuff.Mode.SRC_ATOP);
        // Without a menu brandSpinner stays null, which updateSendButtonState allows for by
        // checking menuEntity first.
        if (null == menuEntity) {
            return;
        }
        brandSpinner = findView(R.id.broke_spnnier);

        int arrayLength = menuEntity.getList().size();
        String[] menuArray = new String[arrayLength];
        for (int i = 1; i < arrayLength; i++) {
            String name = menuEntity.getList().get(i).getName();
            // Null or empty names become blank rows.
            menuArray[i - 1] = StringUtils.isEmpty(name) ? "" : name;
        }
        menuArray[arrayLength - 1] = getResources().getString(R.string.broke_select_brand);

        BrokeSpinnerAdapter spinnerAdapter = new BrokeSpinnerAdapter(this, R.layout.spinner_item, menuArray);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        brandSpinner.setAdapter(spinnerAdapter);
        // Position 0 selects slot getCount(), which is the hint; position k selects slot k - 1,
        // which shows menu entry k.
        if (menuPosition == 0) {
            brandSpinner.setSelection(spinnerAdapter.getCount());
        } else {
            brandSpinner.setSelection(menuPosition - 1);
        }
        brandSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Each brand change re-checks the send state, because the hint position keeps
                // sending disabled.
                updateSendButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Send is enabled only when a real item is selected (the hint sits at list size - 1; without
     * menus there is none), the title is not empty, and there is text content or at least one
     * media file.
     */
    private void updateSendButtonState() {
        // menuEntity is tested first so brandSpinner, which is null without a menu, is never read
        // in that case.
        if (menuEntity == null || brandSpinner.getSelectedItemPosition() == menuEntity.getList().size() - 1 || StringUtils.isEmpty(titleEdit.getText().toString())
                || (StringUtils.isEmpty(contentEdit.getText().toString()) && photoPaths.isEmpty() && audioEntities.isEmpty() && videoEntities.isEmpty())) {
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.color_cccccc));
        } else {
            sendButton.setEnabled(true);
            sendButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    @Override
    protected void afterViewInit() {
        // Read here before any upload can start, since sending is only reachable after the view is
        // set up.
        apiVersion = TemplateManager.getApiVersion(this);
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The clear button appears only when the title has non-blank text.
                if (titleEdit.getText().toString().trim().equals("")) {
                    cleanButton.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
                int titleSize = titleEdit.getText().toString().length();
                // The counter shows characters left, or the overflow in red: 30 characters show a
                // green 6, and 40 show a red 4.
                if (titleSize > 36) {
                    titleCountText.setTextColor(Color.RED);
                    titleCountText.setText(titleSize - 36 + "");
                } else {
                    titleCountText.setTextColor(getResources().getColor(R.color.color_04be02));
                    titleCountText.setText(36 - titleSize + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Title edits can enable or disable send, so the state is re-checked after each
                // change.
                updateSendButtonState();
            }

        });
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButtonState();
            }
        });

        closeKeyboard();
        // Sets the initial disabled state, since the title starts empty.
        updateSendButtonState();

        if (location != null) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            // Joins province, city, district, street and street number with no separator, dropping
            // any part equal to the location library's UNKNOWN marker.
            String address = (TencentLocation.UNKNOWN.equals(location.getProvince()) ? ""
                    : location.getProvince())
                    + (TencentLocation.UNKNOWN.equals(location.getCity()) ? ""
                    : location.getCity())
                    + (TencentLocation.UNKNOWN.equals(location.getDistrict()) ? ""
                    : location.getDistrict())
                    + (TencentLocation.UNKNOWN.equals(location.getStreet()) ? ""
                    : location.getStreet())
                    + (TencentLocation.UNKNOWN.equals(location.getStreetNo()) ? ""
                    : location.getStreetNo());
            locationText.setText(address);
        } else {
            // Without a location both coordinates are sent as "360" unless the map picker later
            // supplies values.
            longitude = "360";
            latitude = "360";
            locationText.setText(getResources().getString(R.string.not_location));
        }

        // The initial counter and label match an empty title and the anonymous default of
        // isPublic.
        titleCountText.setText("36");
        typeText.setText(R.string.type_anonymity);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK change nothing, so leaving a picker keeps the current
        // media.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (null == data) {
                        return;
                    }
                    // The video screen received the full video list and mediaList and returns
                    // both, so they are replaced rather than merged.
                    videoEntities = data.getParcelableArrayListExtra("list");
                    mediaList = data.getParcelableArrayListExtra("mediaList");
                    refreshVideoViews();
                    break;
                case 102:
                    if (null == data) {
                        return;
                    }
                    // A new recording is appended to audioEntities and to mediaList as type 3; a
                    // missing duration extra becomes 0.
                    AudioEntity entity = new AudioEntity();
                    entity.setAudioTime(data.getIntExtra("time", 0));
                    entity.setPath(data.getStringExtra("path"));
                    audioEntities.add(entity);
                    mediaList.add(new BrokeMediaIndex(3, entity.getPath()));
                    refreshAudioViews();
                    break;
                case 103:// 拍照
                    // The camera result carries no intent data, so the path is rebuilt from
                    // cameraImageName, set when the camera was launched.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FOLDER_PATH + cameraImageName);
                    photoPaths.add(AppConfig.IMAGE_FOLDER_PATH + cameraImageName);
                    mediaList.add(new BrokeMediaIndex(2, AppConfig.IMAGE_FOLDER_PATH + cameraImageName));
                    refreshImageViews();
                    break;
                case 104:// 选择图库返回
                    if (null == data) {
                        return;
                    }
                    // Finds uploaded photos that are no longer selected: start from all uploaded
                    // paths, drop those still selected, then drop uploaded audio and video paths.
                    // Uploaded [a.jpg, b.jpg, v.mp4] with selection [a.jpg, c.jpg] leaves [b.jpg],
                    // whose upload record is then removed so it is not published.
                    List<String> tempPhotos = new ArrayList<String>(uploadedPaths);
                    for (String path : data.getStringArrayListExtra("selectPhotos")) {
                        if (uploadedPaths.contains(path)) {
                            tempPhotos.remove(path);
                        }
                    }

                    for (FileEntity fileEntity : uploadedFiles) {
                        if (fileEntity.getFile_identifier().equals("sound") || fileEntity.getFile_identifier().equals("video")) {
                            tempPhotos.remove(fileEntity.getPath());
                        }
                    }

                    for (String path : tempPhotos) {
                        removeUploadedPath(path);
                    }

                    // photoPaths and mediaList are then replaced by what the gallery or preview
                    // returned.
                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                    mediaList = data.getParcelableArrayListExtra("mediaList");
                    refreshImageViews();
                    break;
                case 105:// 编辑音频返回
                    if (null == data) {
                        return;
                    }
                    // The path is read before removal by position, because uploaded records and
                    // mediaList are matched by path.
                    String audioPathToRemove = audioEntities.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedPath(audioPathToRemove);
                    audioEntities.remove(data.getIntExtra("position", 0));
                    removeMediaByPath(audioPathToRemove);
                    refreshAudioViews();
                    break;
                case 106:// 编辑视频返回
                    if (null == data) {
                        return;
                    }
                    String videoPathToRemove = videoEntities.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedPath(videoPathToRemove);
                    videoEntities.remove(data.getIntExtra("position", 0));
                    removeMediaByPath(videoPathToRemove);
                    refreshVideoViews();
                    break;
                case 107:// 地址返回
                    if (null == data) {
                        return;
                    }
                    // Missing coordinates fall back to "0", and a missing address keeps the text
                    // already shown.
                    longitude = StringUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
                    latitude = StringUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
                    String address = StringUtils.isEmpty(data.getStringExtra("address")) ? locationText.getText()
                            .toString() : data.getStringExtra("address");
                    locationText.setText(address);
                    break;
                case 108:// 绑定手机
                    if (null == data) {
                        return;
                    }
                    // Storing the number through AccountUtils lets later sends skip the binding
                    // prompt.
                    accountEntity.setMobile(data.getStringExtra("mobile"));
                    AccountUtils.setAccountEntity(this, accountEntity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Walks mediaList from the end, ignoring case, and removes the last entry with that path.
     */
    private void removeMediaByPath(String path) {
        int index = mediaList.size() - 1;
        while (index >= 0 && !path.equalsIgnoreCase(mediaList.get(index).getPath())) {
            index--;
        }
        mediaList.remove(index);
    }

    /**
     * Drops the path from uploadedPaths and the first uploadedFiles entry with the same path. The
     * loop walks a copy but removes by index from the original; the indices line up because the
     * loop stops after the one removal.
     */
    private void removeUploadedPath(String path) {
        uploadedPaths.remove(path);
        List<FileEntity> tempEntities = new ArrayList<FileEntity>(uploadedFiles);
        for (int i = 0; i < tempEntities.size(); i++) {
            if (tempEntities.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    private void chooseVideo() {
        // The limit of 3 is checked by equality; the video screen is also told the limit through
        // videoCount.
        if (videoEntities.size() == 3) {
            showToast(R.string.video_not_gt_three);
            return;
        }
        DialogUtils.getInstance(BrokeEditActivity.this).showAlertDialogOption(getString(R.string.open_video), getString(R.string.open_video_gallery), true, new OnAlertDialogOptionListener() {

            @Override
            public void onClickOption(int choice) {
                switch (choice) {
                    case 0:// 录像
                        requestVideoPermission(true);
                        break;
                    case 1:// 从视频库选择
                        requestVideoPermission(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The pending action is stored before checkPerms so the callback can resume it after a grant;
     * if the camera permission is already held, the screen opens at once.
     */
    private void requestVideoPermission(boolean isRecord) {
        pendingPermissionAction = 1;
        pendingCameraVideo = isRecord;
        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
            openVideoUpload(isRecord);
        }
    }

    private void openVideoUpload(boolean isRecord) {
        Intent intent = new Intent(this, VideoUploadActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putParcelableArrayListExtra("list", videoEntities);
        intent.putParcelableArrayListExtra("mediaList", mediaList);
        intent.putExtra("videoCount", 3);
        startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void openAudioRecord() {
        // At most 5 recordings are allowed.
        if (audioEntities.size() == 5) {
            showToast(R.string.audio_not_gt_five);
            return;
        }
        Intent intent = new Intent(this, BrokeAudioRecordActivity.class);
        intent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(intent, 102);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void chooseImage() {
        // At most 9 photos are allowed; the gallery gets the same limit through max.
        if (photoPaths.size() == 9) {
            showToast(R.string.audio_not_gt_nine);
            return;
        }
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new OnAlertDialogOptionListener() {

            @Override
            public void onClickOption(int choice) {
                switch (choice) {
                    case 0:// 拍照
                        requestImagePermission(true);
                        break;
                    case 1:// 从相册选择
                        requestImagePermission(false);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Same pattern as requestVideoPermission, with action 0 for photos.
     */
    private void requestImagePermission(boolean isCamera) {
        pendingCameraPhoto = isCamera;
        pendingPermissionAction = 0;

        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
            openImageSource(isCamera);
        }
    }

    private void openImageSource(boolean isCamera) {
        if (isCamera) {
            // The timestamp name is stored so request 103 can find the file the camera writes.
            this.cameraImageName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, this.cameraImageName);
        } else {
            // The gallery receives the current selection and mediaList and returns the whole
            // updated selection under request 104.
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", 9);
            intent.putStringArrayListExtra("selectPhotos", photoPaths);
            intent.putParcelableArrayListExtra("mediaList", mediaList);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    /**
     * Thumbnail side length and gap between thumbnails, in pixels, from dimension resources.
     */
    private int getThumbSize() {
        return (int) this.getResources().getDimension(R.dimen.DIMEN_140PX);
    }

    private int getThumbMargin() {
        return (int) this.getResources().getDimension(R.dimen.DIMEN_20PX);
    }

    /**
     * Rebuilds all video thumbnails from videoEntities: each is a RelativeLayout holding the
     * thumbnail bitmap stretched to fill, with a centred play icon and a right margin.
     */
    private void refreshVideoViews() {
        videoLayout.setVisibility(View.GONE);
        videoLayout.removeAllViews();
        if (videoEntities.size() > 0) {
            videoLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < videoEntities.size(); i++) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            // The id encodes the index for onClick: 100 + i.
            relativeLayout.setId(i + 100);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getThumbSize(), getThumbSize());
            layoutParams.setMargins(0, 0, getThumbMargin(), 0);
            relativeLayout.setLayoutParams(layoutParams);
            ImageView thumbImageView = new ImageView(this);
            thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            thumbImageView.setScaleType(ScaleType.FIT_XY);
            thumbImageView.setImageBitmap(videoEntities.get(i).getThumbnail());
            relativeLayout.addView(thumbImageView);

            ImageView playImageView = new ImageView(this);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.DIMEN_60PX),
                    (int) getResources().getDimension(R.dimen.DIMEN_60PX));
            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playImageView.setLayoutParams(imageLayoutParams);
            playImageView.setImageResource(R.drawable.ic_live_video_play);
            relativeLayout.addView(playImageView);
            relativeLayout.setOnClickListener(this);
            videoLayout.addView(relativeLayout);
        }
        // Every refresh ends by re-checking send, since media can be the only content.
        updateSendButtonState();
    }

    /**
     * Only audioLayout1 receives items, and audioLayout2 is always cleared and hidden; each item
     * is a vertical LinearLayout with id 200 + i showing the duration.
     */
    private void refreshAudioViews() {
        audioLayout1.setVisibility(View.GONE);
        audioLayout2.setVisibility(View.GONE);
        audioLayout1.removeAllViews();
        audioLayout2.removeAllViews();

        if (audioEntities.size() <= 5 && audioEntities.size() > 0) {
            audioLayout1.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < audioEntities.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setId(i + 200);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);

            DurationView durationText = new DurationView(this);
            durationText.setDuration(audioEntities.get(i).getAudioTime() + "");
            durationText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(durationText);
            linearLayout.setOnClickListener(this);
            audioLayout1.addView(linearLayout);
        }

        updateSendButtonState();
    }

    /**
     * Lays photos out in rows of four: indices 0-3 in row 1, 4-7 in row 2 and 8 onward in row 3;
     * six photos show rows 1 and 2 with ids 300 to 305.
     */
    private void refreshImageViews() {
        imageLayout1.setVisibility(View.GONE);
        imageLayout2.setVisibility(View.GONE);
        imageLayout3.setVisibility(View.GONE);
        imageLayout1.removeAllViews();
        imageLayout2.removeAllViews();
        imageLayout3.removeAllViews();
        if (photoPaths.size() <= 4 && photoPaths.size() > 0) {
            imageLayout1.setVisibility(View.VISIBLE);
        } else if (photoPaths.size() <= 8 && photoPaths.size() > 4) {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout2.setVisibility(View.VISIBLE);
        } else if (photoPaths.size() > 8) {
            imageLayout1.setVisibility(View.VISIBLE);
            imageLayout2.setVisibility(View.VISIBLE);
            imageLayout3.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < photoPaths.size(); i++) {
            ImageView thumbImageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getThumbSize(), getThumbSize());
            // The last thumbnail of each row (indices 3, 7 and 11) gets no right margin.
            if (i != 3 && i != 7 && i != 11) {
                layoutParams.setMargins(0, 0, getThumbMargin(), 0);
            }
            thumbImageView.setLayoutParams(layoutParams);
            thumbImageView.setId(i + 300);
            thumbImageView.setScaleType(ScaleType.FIT_XY);

            ImageLoaderUtils.displayImage(activity, "file://" + photoPaths.get(i), thumbImageView,
                    R.drawable.loading_more_default_bg, imageOptions);
            thumbImageView.setOnClickListener(this);
            if (i < 4 && i >= 0) {
                imageLayout1.addView(thumbImageView);
            } else if (i < 8 && i >= 4) {
                imageLayout2.addView(thumbImageView);
            } else {
                imageLayout3.addView(thumbImageView);
            }
        }
        updateSendButtonState();
    }

    /**
     * 打开爆料详情
     */
    private void openBrokeDetail(BrokePublish publish) {
        // This runs after finishActi; without a network connection only a toast is shown and no
        // detail screen opens.
        if (!AppUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(R.string.nonet));
            return;
        }
        // The detail screen is given an item that carries only the new report id.
        BrokeItem item = new BrokeItem();
        item.setReportid(publish.getReportid());
        Intent intent = new Intent(this, BrokeDetailActivity.class);
        intent.putExtra("entity", item);
        intent.putExtra("isMyBroke", true);
        intent.putExtra("isFromEdit", true);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_edit_layout;
    }
}
