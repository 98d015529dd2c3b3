/*
 * Shows one entrance device that arrives in the intent extras and lets the user change its door
 * state, either by tapping the door area or by toggling two switches. The extras are the "info"
 * bean and the "status" int. Every change goes through changeEntranceStatus. It picks an API
 * version from LevelUtil and reports back through OnStatusChangedListener. On success the caller
 * updates doorStatus, the status label, the switches and the door animations; on failure it rolls
 * back through initDoorView. doorStatus and isRequestFinished are shared by all handlers, and
 * initView must run before initData because initData writes into the views it looks up.
 */
package com.calvora.uss.ui.entrance.device;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.ui.entrance.event.EntranceRecentEventActivity;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;
import com.calvora.uss.ui.entrance.model.EntranceStatusRequest;
import com.calvora.uss.ui.entrance.model.EntranceStatusResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.utils.GsonUtil;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that also acts as the click listener for the recent-event link and the door click area.
 * The two switches get their own anonymous listeners in initData.
 */
public class EntranceDeviceInfoActivity extends USSBaseActivity implements View.OnClickListener {

    private TextView mTvGuardName;
    private TextView mTvStatus;
    private TextView mTvDeviceType;
    private TextView mTvDeviceName;
    private TextView mTvArea;

    private ImageView mImgLight;
    private ImageView mImgDoorLeft;
    private ImageView mImgDoorRight;

    private TextView mTvSwOpenTrue;
    private TextView mTvSwOpenFalse;
    private TextView mTvSwCloseTure;
    private TextView mTvSwCloseFalse;
    private TextView mTvRecentEvent;
    private Switch mSwLockOpen;
    private Switch mSwLockClose;

    /**
     * Device bean read from the "info" extra. Its id, channel number and device type feed every
     * status request, and its names fill the header texts.
     */
    private EntranceControlListResponse.ElementsBean data;
    /**
     * Last known door state, starting as CLOSE. It holds the constants below, or 0, 5 or -1 as set
     * by initDoorView. Handlers change it only in onSuccess callbacks, and the value 0 blocks
     * every door action.
     */
    private int doorStatus = CLOSE;

    /**
     * These four values serve as both the local door state and the status code sent to the server,
     * so changing them changes the request payload.
     */
    private static final int ALWAYS_OPEN = 1;
    private static final int ALWAYS_CLOSE = 2;
    private static final int OPEN = 3;
    private static final int CLOSE = 4;

    private View mViewClickArea;
    private Observable<List<EntranceStatusResponse>> listObservable;

    /**
     * Loaded once in initView and reused for every transition. Open animations move the door
     * images apart and fade the light in; close animations do the reverse.
     */
    private Animation animationLeftClose;
    private Animation animationRightClose;
    private Animation animationLightOut;
    private Animation animationLeftOpen;
    private Animation animationRightOpen;
    private Animation animationLightIn;

    private RelativeLayout mGuideLayout;
    private ImageView mImgGuideLeft;
    private ImageView mImgGuideRight;
    /**
     * Guard against overlapping requests. It is set to false before a request is sent and back to
     * true in onNext, onError and every early return, so while it is false further taps only show
     * a toast.
     */
    private boolean isRequestFinished = true;
    /**
     * Subscription of the latest status request, kept so onDestroy can dispose it and stop
     * callbacks from touching views after the screen is gone.
     */
    private Disposable statusDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_info);
        // initData reads the extras and immediately writes into the views and animations created
        // here, so this order is required.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending request's observer, so onNext and onError cannot run
        // listener code against a destroyed activity.
        if (statusDisposable != null && !statusDisposable.isDisposed()) {
            statusDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initView() {
        mTvGuardName = findViewById(R.id.tv_guard_name);
        mTvStatus = findViewById(R.id.tv_status);
        mTvDeviceType = findViewById(R.id.tv_device_type);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mTvArea = findViewById(R.id.tv_area);
        mImgLight = findViewById(R.id.img_light);
        mImgDoorLeft = findViewById(R.id.img_door_left);
        mImgDoorRight = findViewById(R.id.img_door_right);
        mSwLockOpen = findViewById(R.id.sw_lock_open);
        mSwLockClose = findViewById(R.id.sw_lock_close);
        mTvSwOpenTrue = findViewById(R.id.tv_sw_open_true);
        mTvSwOpenFalse = findViewById(R.id.tv_sw_open_false);
        mTvSwCloseTure = findViewById(R.id.tv_sw_close_true);
        mTvSwCloseFalse = findViewById(R.id.tv_sw_close_false);
        mViewClickArea = findViewById(R.id.view_click_area);
        mGuideLayout = findViewById(R.id.rl_guide);
        mImgGuideLeft = findViewById(R.id.img_arrow_left);
        mImgGuideRight = findViewById(R.id.img_arrow_right);
        mTvRecentEvent = findViewById(R.id.tv_recent_event);
        // The recent-event link and the click area share this activity's onClick; the switches are
        // wired separately in initData.
        mTvRecentEvent.setOnClickListener(this);
        mViewClickArea.setOnClickListener(this);

        animationLeftClose = AnimationUtils.loadAnimation(this, R.anim.translate_door_left_close);
        // fillAfter keeps each view at the animation's final transform. The doors therefore stay
        // visually open or closed after the animation ends instead of snapping back.
        animationLeftClose.setFillAfter(true);
        animationRightClose = AnimationUtils.loadAnimation(this, R.anim.translate_door_right_close);
        animationRightClose.setFillAfter(true);
        animationLightOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out_door_light);
        animationLightOut.setFillAfter(true);
        animationLeftOpen = AnimationUtils.loadAnimation(this, R.anim.translate_door_left_open);
        animationLeftOpen.setFillAfter(true);
        animationRightOpen = AnimationUtils.loadAnimation(this, R.anim.translate_door_right_open);
        animationRightOpen.setFillAfter(true);
        animationLightIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in_door_light);
        animationLightIn.setFillAfter(true);
    }

    private void initData() {
        // Without extras nothing is filled in and the switches get no listeners, so the screen
        // keeps its layout defaults.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            data = (EntranceControlListResponse.ElementsBean) bundle.getSerializable("info");
            // A missing "status" extra falls back to CLOSE, which makes the door click area send
            // OPEN on the first tap.
            doorStatus = bundle.getInt("status", CLOSE);
            // Header name falls back from the guard name to the org index name, then to an empty
            // string.
            if (!TextUtils.isEmpty(data.getGuard_name())) {
                mTvGuardName.setText(data.getGuard_name());
            } else if (!TextUtils.isEmpty(data.getOrg_index_name())) {
                mTvGuardName.setText(data.getOrg_index_name());
            } else {
                mTvGuardName.setText("");
            }
            // The status label and switch states are set before the listeners are attached, so
            // this initial setup does not trigger a request.
            initDoorView(doorStatus);

            mSwLockOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // State 0 is treated as offline. A tap has already flipped the switch, so it
                    // is unchecked again and its labels are resynced before the offline toast.
                    if (doorStatus == 0) {
                        mSwLockOpen.setChecked(false);
                        changeTvSwView();
                        Toast.makeText(EntranceDeviceInfoActivity.this, "当前设备未在线", Toast.LENGTH_SHORT).show();
                    } else {
                        // A request is still pending, so this tap sends nothing.
                        if (!isRequestFinished) {
                            Toast.makeText(EntranceDeviceInfoActivity.this,"请勿频繁操作", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isRequestFinished = false;
                        // The state before the tap is captured for two uses: choosing whether a
                        // door animation is needed on success, and restoring the UI on failure.
                        final int lastStatus = doorStatus;
                        // isChecked already reflects the toggle the tap just made. Checked means
                        // the user wants always-open; unchecked means the user is leaving
                        // always-open.
                        if (mSwLockOpen.isChecked()) {
                            changeEntranceStatus(ALWAYS_OPEN, new OnStatusChangedListener() {
                                @Override
                                public void onSuccess() {
                                    doorStatus = ALWAYS_OPEN;
                                    mTvStatus.setText("常开");
                                    mSwLockOpen.setChecked(true);
                                    mSwLockClose.setChecked(false);
                                    changeTvSwView();
                                    // Animate only when the doors were drawn closed. For example,
                                    // going from OPEN to ALWAYS_OPEN leaves the doors already
                                    // open, so replaying the open animation is skipped.
                                    if (lastStatus == CLOSE || lastStatus == ALWAYS_CLOSE) {
                                        mImgDoorLeft.startAnimation(animationLeftOpen);
                                        mImgDoorRight.startAnimation(animationRightOpen);
                                        mImgLight.startAnimation(animationLightIn);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    // initDoorView resets the label and both switches to the
                                    // pre-tap state, undoing the toggle the tap made.
                                    initDoorView(lastStatus);
                                }
                            });
                        } else {
                            // Turning off always-open sends OPEN, so the door stays open but is no
                            // longer locked open.
                            changeEntranceStatus(OPEN, new OnStatusChangedListener() {
                                @Override
                                public void onSuccess() {
                                    mSwLockOpen.setChecked(false);
                                    mSwLockClose.setChecked(false);
                                    changeTvSwView();
                                    if (lastStatus == CLOSE || lastStatus == ALWAYS_CLOSE) {
                                        mImgDoorLeft.startAnimation(animationLeftOpen);
                                        mImgDoorRight.startAnimation(animationRightOpen);
                                        mImgLight.startAnimation(animationLightIn);
                                    }
                                    doorStatus = OPEN;
                                    mTvStatus.setText("开");
                                }

                                @Override
                                public void onFailed() {
                                    initDoorView(lastStatus);
                                }
                            });
                        }
                    }
                }
            });

            mSwLockClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (doorStatus == 0) {
                        mSwLockClose.setChecked(false);
                        changeTvSwView();
                        Toast.makeText(EntranceDeviceInfoActivity.this, "当前设备未在线", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isRequestFinished) {
                            Toast.makeText(EntranceDeviceInfoActivity.this,"请勿频繁操作", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isRequestFinished = false;
                        final int lastStatus = doorStatus;
                        // Checked means the user wants always-closed; unchecked sends a plain
                        // CLOSE.
                        if (mSwLockClose.isChecked()) {
                            changeEntranceStatus(ALWAYS_CLOSE, new OnStatusChangedListener() {
                                @Override
                                public void onSuccess() {
                                    doorStatus = ALWAYS_CLOSE;
                                    mTvStatus.setText("常关");
                                    mSwLockOpen.setChecked(false);
                                    mSwLockClose.setChecked(true);
                                    changeTvSwView();
                                    // Close animations play only if the doors were drawn open
                                    // (ALWAYS_OPEN or OPEN) before the request.
                                    if (lastStatus == ALWAYS_OPEN || lastStatus == OPEN) {
                                        mImgDoorLeft.startAnimation(animationLeftClose);
                                        mImgDoorRight.startAnimation(animationRightClose);
                                        mImgLight.startAnimation(animationLightOut);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    initDoorView(lastStatus);
                                }
                            });

                        } else {
                            // Devices whose type equals this label do not get a plain close. The
                            // guard flag is reset and the switch restored here because no request,
                            // and so no callback, will do it.
                            if ("门禁控制器".equals(data.getDevice_type())) {
                                isRequestFinished = true;
                                initDoorView(lastStatus);
                                Toast.makeText(EntranceDeviceInfoActivity.this, "暂不支持门禁控制器关闭操作", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            changeEntranceStatus(CLOSE, new OnStatusChangedListener() {
                                @Override
                                public void onSuccess() {
                                    mSwLockOpen.setChecked(false);
                                    mSwLockClose.setChecked(false);
                                    changeTvSwView();
                                    if (lastStatus == ALWAYS_OPEN || lastStatus == OPEN) {
                                        mImgDoorLeft.startAnimation(animationLeftOpen);
                                        mImgDoorRight.startAnimation(animationRightOpen);
                                        mImgLight.startAnimation(animationLightIn);
                                    }
                                    doorStatus = CLOSE;
                                    mTvStatus.setText("关");
                                }

                                @Override
                                public void onFailed() {
                                    initDoorView(lastStatus);
                                }
                            });
                        }
                    }
                }
            });

            // The device type falls back to a placeholder text instead of staying blank.
            if (!TextUtils.isEmpty(data.getDevice_type())) {
                mTvDeviceType.setText(data.getDevice_type());
            } else {
                mTvDeviceType.setText("暂无设备类型信息");
            }
            if (!TextUtils.isEmpty(data.getDevice_name())) {
                mTvDeviceName.setText(data.getDevice_name());
            } else {
                mTvDeviceName.setText("");
            }
            // The area name falls back to the org index name, then to an empty string.
            if (!TextUtils.isEmpty(data.getEntrance_area_name())) {
                mTvArea.setText(data.getEntrance_area_name());
            } else if (!TextUtils.isEmpty(data.getOrg_index_name())) {
                mTvArea.setText(data.getOrg_index_name());
            } else {
                mTvArea.setText("");
            }

            // Runs last because the guide's arrow direction depends on doorStatus, which is set
            // from the extras above.
            startGuideAnimation();

        }
    }

    /**
     * 根据开关状态切换tvSw显示
     */
    private void changeTvSwView() {
        // The true/false text views mirror each switch's checked state. Programmatic setChecked
        // does not update them, so every path that changes a switch calls this method afterwards.
        if (mSwLockOpen.isChecked()) {
            mTvSwOpenFalse.setVisibility(View.GONE);
            mTvSwOpenTrue.setVisibility(View.VISIBLE);
        } else {
            mTvSwOpenTrue.setVisibility(View.GONE);
            mTvSwOpenFalse.setVisibility(View.VISIBLE);
        }
        if (mSwLockClose.isChecked()) {
            mTvSwCloseFalse.setVisibility(View.GONE);
            mTvSwCloseTure.setVisibility(View.VISIBLE);
        } else {
            mTvSwCloseTure.setVisibility(View.GONE);
            mTvSwCloseFalse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a state to the status label and switch states, then syncs the switch texts. It is used
     * both for the initial display and for rollback after a failed request. Values other than 0 to
     * 5 show an unknown label and set doorStatus to -1.
     */
    private void initDoorView(int lastStatus) {
        switch (lastStatus) {
            case 0:
                mTvStatus.setText("离线");
                mSwLockOpen.setChecked(false);
                mSwLockClose.setChecked(false);
                break;
            case ALWAYS_OPEN:
                mTvStatus.setText("常开");
                mSwLockOpen.setChecked(true);
                mSwLockClose.setChecked(false);

                // Open states replay the open animations. Because fillAfter is set, this leaves
                // the door images in the open position even when they were already open.
                mImgDoorLeft.startAnimation(animationLeftOpen);
                mImgDoorRight.startAnimation(animationRightOpen);
                mImgLight.startAnimation(animationLightIn);
                break;
            // Closed and other states start no animation, so the door images keep whatever
            // transform they currently have.
            case ALWAYS_CLOSE:
                mTvStatus.setText("常关");
                mSwLockOpen.setChecked(false);
                mSwLockClose.setChecked(true);
                break;
            case OPEN:
                mTvStatus.setText("开");
                mSwLockOpen.setChecked(false);
                mSwLockClose.setChecked(false);

                mImgDoorLeft.startAnimation(animationLeftOpen);
                mImgDoorRight.startAnimation(animationRightOpen);
                mImgLight.startAnimation(animationLightIn);
                break;
            case CLOSE:
                mTvStatus.setText("关");
                mSwLockOpen.setChecked(false);
                mSwLockClose.setChecked(false);
                break;
            case 5:
                mTvStatus.setText("在线控制");
                mSwLockOpen.setChecked(false);
                mSwLockClose.setChecked(false);
                break;
            default:
                mTvStatus.setText("未知状态");
                // Only the unknown case changes doorStatus here. Every other case leaves the field
                // to the caller.
                doorStatus = -1;
                break;
        }
        // The switch states were set above without their labels, so the labels are synced here.
        changeTvSwView();
    }

    private void startGuideAnimation() {
        // The guide shows only while this preference is false. The flag is saved as soon as the
        // guide appears, so leaving mid-animation still counts as seen.
        boolean guideEntranceControl = PreferencesUtils.getBoolean(getContext(), "guide_entrance_control", false);
        if (!guideEntranceControl) {
            mGuideLayout.setVisibility(View.VISIBLE);
            PreferencesUtils.saveBoolean(getContext(), "guide_entrance_control", true);

            // PathInterpolator needs a path from (0,0) to (1,1) with x always increasing. This one
            // rises to 0.6 at a quarter of the time, drops to 0 at half, and rises to 0.6 and then
            // 1. Over 3000 ms and a 0–300 range, the translation is about 180 at 750 ms, 0 at 1500
            // ms, 180 at 2250 ms and 300 at the end, giving two bounces before the final slide.
            Path mXOYPath = new Path();//设置插值函数的位移
            mXOYPath.lineTo(0.25f, 0.6f);
            mXOYPath.lineTo(0.5f, 0f);
            mXOYPath.lineTo(0.75f, 0.6f);
            mXOYPath.lineTo(1f, 1f);
            PathInterpolator pathInterpolator = new PathInterpolator(mXOYPath);
            // Animates a plain float. The update listeners below turn it into horizontal
            // translations of the two arrow images.
            final ValueAnimator guideAnimation = ValueAnimator.ofFloat(0, 300);
            guideAnimation.setDuration(3000);
            guideAnimation.setInterpolator(pathInterpolator);

            // In open states the arrows are swapped and pushed 320 px apart, then moved toward
            // each other, suggesting a closing gesture. In other states they start in their layout
            // positions and move apart.
            if (doorStatus == OPEN || doorStatus == ALWAYS_OPEN) {
                mImgGuideLeft.setBackground(getResources().getDrawable(R.drawable.ic_arrow_guide_right));
                mImgGuideRight.setBackground(getResources().getDrawable(R.drawable.ic_arrow_guide_left));

                RelativeLayout.LayoutParams layoutParamsLeft = (RelativeLayout.LayoutParams) mImgGuideLeft.getLayoutParams();
                // LayoutParams margins are in pixels, so the gap is the same pixel distance on
                // every screen density.
                layoutParamsLeft.rightMargin = 320;
                RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) mImgGuideRight.getLayoutParams();
                layoutParamsRight.leftMargin = 320;
                mImgGuideLeft.setLayoutParams(layoutParamsLeft);
                mImgGuideRight.setLayoutParams(layoutParamsRight);
                guideAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedValue = (float) valueAnimator.getAnimatedValue();
                        // A positive value moves the left arrow right and a negative value moves
                        // the right arrow left, so the two converge.
                        mImgGuideLeft.setTranslationX(animatedValue);
                        mImgGuideRight.setTranslationX(-animatedValue);
                    }
                });
                guideAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The guide overlay is hidden only when the animation ends; cancel and
                        // repeat are ignored.
                        mGuideLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                guideAnimation.start();

            } else {
                mImgGuideLeft.setBackground(getResources().getDrawable(R.drawable.ic_arrow_guide_left));
                mImgGuideRight.setBackground(getResources().getDrawable(R.drawable.ic_arrow_guide_right));

                guideAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedValue = (float) valueAnimator.getAnimatedValue();
                        // Mirrors the open-state case: the left arrow moves left and the right
                        // arrow moves right, so the two diverge.
                        mImgGuideLeft.setTranslationX(-animatedValue);
                        mImgGuideRight.setTranslationX(animatedValue);
                    }
                });
                guideAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mGuideLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                guideAnimation.start();
            }
        } else {
            // The guide was already shown once, so the overlay stays hidden.
            mGuideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recent_event:
                Bundle bundle = new Bundle();
                // Only the guard and device names are passed on to the event screen.
                bundle.putString("guard_name", data.getGuard_name());
                bundle.putString("device_name", data.getDevice_name());
                Intent intent = new Intent(this, EntranceRecentEventActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_click_area:
                // Shares the in-flight guard with the switch handlers, so only one door request
                // can be pending at a time.
                if (isRequestFinished) {
                    changeStatus();
                } else {
                    Toast.makeText(this, "请勿频繁操作", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The door click area toggles between OPEN and CLOSE. ALWAYS_OPEN and OPEN send CLOSE; every
     * other non-zero state, including ALWAYS_CLOSE, 5 and -1, sends OPEN.
     */
    private void changeStatus() {
        final int lastStatus = doorStatus;
        if (lastStatus == 0) {//离线状态不进行操作
            Toast.makeText(this, "当前设备未在线", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is cleared before the controller check, which is why that check must set it
        // back before returning.
        isRequestFinished = false;
        if (lastStatus == OPEN || lastStatus == ALWAYS_OPEN) {
            if ("门禁控制器".equals(data.getDevice_type())) {
                isRequestFinished = true;
                Toast.makeText(this, "暂不支持门禁控制器关闭操作", Toast.LENGTH_SHORT).show();
                return;
            }
            // previousStatus has the same value as lastStatus; either one serves for rollback.
            final int previousStatus = doorStatus;
            changeEntranceStatus(CLOSE, new OnStatusChangedListener() {
                @Override
                public void onSuccess() {
                    mSwLockOpen.setChecked(false);
                    mSwLockClose.setChecked(false);
                    changeTvSwView();
                    // The close animations play unconditionally because this branch is reached
                    // only from an open state.
                    mImgDoorLeft.startAnimation(animationLeftClose);
                    mImgDoorRight.startAnimation(animationRightClose);
                    mImgLight.startAnimation(animationLightOut);
                    doorStatus = CLOSE;
                    mTvStatus.setText("关");
                }

                @Override
                public void onFailed() {
                    initDoorView(previousStatus);
                }
            });
        } else {
            // From a closed state the open animations play. The switches are both cleared because
            // OPEN is neither always-open nor always-closed.
            changeEntranceStatus(OPEN, new OnStatusChangedListener() {
                @Override
                public void onSuccess() {
                    mSwLockOpen.setChecked(false);
                    mSwLockClose.setChecked(false);
                    changeTvSwView();
                    mImgDoorLeft.startAnimation(animationLeftOpen);
                    mImgDoorRight.startAnimation(animationRightOpen);
                    mImgLight.startAnimation(animationLightIn);
                    doorStatus = OPEN;
                    mTvStatus.setText("开");
                }

                @Override
                public void onFailed() {
                    initDoorView(lastStatus);
                }
            });
        }
    }

    /**
     * 调用接口设置门状态
     *
     * @param status
     */
    private void changeEntranceStatus(int status, final OnStatusChangedListener listener) {
        // The request always targets a single device, as one-element id and channel lists built
        // from the current bean.
        EntranceStatusRequest request = new EntranceStatusRequest();
        List<Integer> idList = new ArrayList<>();
        idList.add(Integer.valueOf(data.getId()));
        List<String> channelList = new ArrayList<>();
        channelList.add(data.getChannel_no());
        request.setControl_id_list(idList);
        request.setChannel_nos(channelList);
        request.setStatus(status);
        // The same code goes in both status and door_status, so ALWAYS_OPEN sends 1 in both
        // fields.
        request.setDoor_status(status);//各类改变门的状态均为这个数值status
        ApiService service = ApiClient.getService();
        Observable<List<EntranceStatusResponse>> responseObservable = null;
        // The "app-egs" level selects one of three endpoint versions. Any other level fails at
        // once without a network call, resetting the guard and running onFailed synchronously.
        // Otherwise the call runs on the io scheduler and its results arrive on the main thread,
        // so the listeners may touch views.
        int levelInfo = LevelUtil.getLevelInfo("app-egs");
        if (levelInfo == 0) {
            responseObservable = service.changeEntranceStatusV1(request);
        } else if (levelInfo == 1) {
            responseObservable = service.changeEntranceStatusV2(request);
        } else if (levelInfo == 2) {
            responseObservable = service.changeEntranceStatusV3(request);
        } else {
            isRequestFinished = true;
            listener.onFailed();
            return;
        }
        (responseObservable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EntranceStatusResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is stored for onDestroy, and the loading view is shown
                        // until onNext or onError hides it.
                        statusDisposable = d;
                        showLoadingView();
                    }

                    @Override
                    public void onNext(List<EntranceStatusResponse> response) {
                        Log.e("lsc", "开关数据= " + GsonUtil.getInstance().gsonToString(response));
                        // The guard is reset before the listener runs, so handlers invoked from
                        // the callback are not blocked.
                        isRequestFinished = true;
                        hideLoadingView();
                        // Success means a non-null, non-empty list. Null or empty responses take
                        // the same rollback path as a network error.
                        if (response != null && response.size() > 0) {
                            listener.onSuccess();
                            String content = "";
                            // The toast text comes from the requested status, so a successful
                            // ALWAYS_CLOSE request shows the always-closed text followed by the
                            // success suffix.
                            switch (status) {
                                case ALWAYS_OPEN:
                                    content = "常开";
                                    break;
                                case ALWAYS_CLOSE:
                                    content = "常关";
                                    break;
                                case OPEN:
                                    content = "开门";
                                    break;
                                case CLOSE:
                                    content = "关门";
                                    break;
                                default:
                                    break;
                            }
                            Toast.makeText(EntranceDeviceInfoActivity.this, content + "成功", Toast.LENGTH_SHORT).show();
                        } else {
                            listener.onFailed();

                            ToastUtils.showToast(EntranceDeviceInfoActivity.this, "操作失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error resets the guard, hides the loading view and
                        // rolls back through the listener, the same way as an empty response.
                        isRequestFinished = true;
                        hideLoadingView();
                        listener.onFailed();
                        ToastUtils.showToast(EntranceDeviceInfoActivity.this, "操作失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Callbacks for one status request. changeEntranceStatus calls onFailed on its early return,
     * or calls onSuccess or onFailed from onNext and onFailed from onError. The callers use
     * onSuccess to commit doorStatus and animations, and onFailed to restore the pre-tap view.
     */
    interface OnStatusChangedListener {
        void onSuccess();

        void onFailed();
    }
}
