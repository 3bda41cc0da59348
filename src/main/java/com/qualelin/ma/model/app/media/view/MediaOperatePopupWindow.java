/*
 * Shows a bottom popup grid of six media actions (take a photo, record sound, record video, and
 * pick an existing photo, sound or video) and turns a tapped cell into either a MediaUtil capture
 * call or a picker activity started for result on the host activity. initPop must run before the
 * window is shown, because it stores the host activity and the selection callback that
 * startPickerActivity later reads, and it builds the content view. In pick mode, showAtLocation
 * skips the popup and opens the photo picker directly. Picker intents carry the skip-MIME list and
 * the single-pick flag from the setters. Otherwise they carry the already-selected IDs gathered
 * through OnMediaSelectEvent, which also update the shared counters in MediaOperateGrid.
 */
package com.qualelin.ma.model.app.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.media.MediaUtil;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.activity.MediaPickActivity;
import com.qualelin.ma.model.app.media.activity.SoundPickActivity;
import com.qualelin.ma.model.app.media.adapter.MediaOperateGridAdapter;
import com.qualelin.ma.model.app.media.enums.MediaType;

import java.util.HashSet;

public class MediaOperatePopupWindow extends PopupWindow {

    /**
     * Callback the host implements so the popup can ask which media IDs of a given type are
     * already chosen; a null or empty result adds nothing to the picker intent's selected set.
     */
    public interface OnMediaSelectEvent {
        HashSet<Integer> getSelectedMedia(int mediaTypeID);
    }

    /**
     * When true, showAtLocation opens the photo picker instead of the popup; only the two-argument
     * constructor sets it, and initPop also passes it to the grid adapter.
     */
    private boolean pickMode;
    private String[] skipMimeTypes;
    private boolean singlePick;
    Activity hostActivity;
    OnMediaSelectEvent selectEvent;

    public MediaOperatePopupWindow(Context context) {
        this(context, false);
    }

    public MediaOperatePopupWindow(Context context, boolean pickMode) {
        super(context);
        this.pickMode = pickMode;
    }

    /**
     * The attribute-based constructors leave pickMode false.
     */
    public MediaOperatePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaOperatePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initPop(final Activity activity, OnMediaSelectEvent selectEvent) {
        this.hostActivity = activity;
        this.selectEvent = selectEvent;

        View view = View.inflate(activity, R.layout.model_media_pop_operate, null);
        setContentView(view);
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the popup spans the full
        // width and wraps the grid's height.
        setWidth(-1);
        setHeight(-2);

        setAnimationStyle(R.style.model_media_style_popup);

        // A fully transparent background plus outside-touchable lets a tap outside the popup
        // dismiss it, and focusable lets it receive the back key.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        GridView gvOperate = (GridView) view.findViewById(R.id.model_media_pop_operate_gvOperate);
        gvOperate.setAdapter(new MediaOperateGridAdapter(activity, pickMode));
        gvOperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismissed first so the popup is not left over the capture or picker screen.
                dismiss();
                // Positions map to actions by order, 0 to 2 capture and 3 to 5 pick, so this
                // relies on the adapter listing cells in that order.
                switch (position) {
                    case 0:
                        MediaUtil.takePhoto(activity, MediaOperateGrid.pickableMediaCount);
                        break;
                    case 1:
                        // Configured limits with fallbacks of 30 seconds and 5120 KB; the call
                        // below converts them, e.g. 30 becomes 30000 ms and 5120 becomes 5,242,880
                        // bytes.
                        long sDuration = AppConfig.mConfig.getLong(30L, new String[]{AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_SOUNDMAXDURATION.toString()});
                        int sFileSize = AppConfig.mConfig.getInt(5120, new String[]{AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_SOUNDMAXFILESIZE.toString()});
                        MediaUtil.recordSound(activity, sDuration * 1000L, sFileSize * 1024);
                        break;
                    case 2:
                        // Fallback of 10240 KB, passed on as 10240 * 1024 = 10,485,760 bytes.
                        int vFileSize = AppConfig.mConfig.getInt(10240, new String[]{AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_VIDEOMAXFILESIZE.toString()});
                        MediaUtil.takeVideo(activity, vFileSize * 1024);
                        break;
                    case 3:
                        // Request codes 4 (photo), 5 (video) and 6 (sound) let the host tell
                        // results apart in onActivityResult; startPickerActivity also uses 4 and 5
                        // to choose the "type" extra.
                        startPickerActivity(MediaPickActivity.class, 4, MediaType.PHOTO);
                        break;
                    case 4:
                        startPickerActivity(SoundPickActivity.class, 6, MediaType.VOICE);
                        break;
                    case 5:
                        startPickerActivity(MediaPickActivity.class, 5, MediaType.VIDEO);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setSkipMimeTypeArr(String[] skipMimeTypes) {
        this.skipMimeTypes = skipMimeTypes;
    }

    /**
     * Builds an explicit intent to the given picker class on the host activity, adds the extras
     * below, and starts it for result with requestCode; hostActivity is null until initPop has
     * run.
     */
    final void startPickerActivity(Class<?> to, int requestCode, MediaType mediaType) {
        Intent intent = new Intent();
        intent.setClass(hostActivity, to);
        // The skip list is only attached when it is non-empty, so pickers otherwise get no such
        // extra.
        if (skipMimeTypes != null && skipMimeTypes.length > 0) {
            intent.putExtra("skip_type_arr", skipMimeTypes);
        }
        // Photo (4) gets type 1 and video (5) type 2; the sound picker (6) gets no type extra.
        if (requestCode == 4) {
            intent.putExtra("type", 1);
        } else if (requestCode == 5) {
            intent.putExtra("type", 2);
        }
        // In single-pick mode only the flag is sent; the selected-ID lookup and the counter
        // updates are skipped.
        if (singlePick) {
            intent.putExtra("is_single_pick", true);
        } else {
            HashSet<Integer> selectedIds = new HashSet<>();
            if (selectEvent != null) {
                HashSet<Integer> ids = selectEvent.getSelectedMedia(mediaType.typeID());
                if (ids != null && ids.size() > 0) {
                    selectedIds.addAll(ids);
                    // The count already chosen is added to pickableMediaCount and stored as
                    // pickedMediaCount; e.g. with 9 pickable and 3 chosen, pickable becomes 12 and
                    // picked becomes 3.
                    MediaOperateGrid.pickableMediaCount = MediaOperateGrid.pickableMediaCount + ids.size();
                    MediaOperateGrid.pickedMediaCount = ids.size();
                }
            }
            // An empty set is still sent when no callback is set or nothing is selected.
            intent.putExtra("selected_media", selectedIds);
        }

        hostActivity.startActivityForResult(intent, requestCode);
    }

    public void setSinglePick(boolean singlePick) {
        this.singlePick = singlePick;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // In pick mode the popup is never displayed, and parent, gravity, x and y are ignored.
        if (pickMode) {
            startPickerActivity(MediaPickActivity.class, 4, MediaType.PHOTO);
        } else {
            super.showAtLocation(parent, gravity, x, y);
        }
    }
}
