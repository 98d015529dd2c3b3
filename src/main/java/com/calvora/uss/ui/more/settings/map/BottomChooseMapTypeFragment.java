/*
 * Shows a bottom sheet for choosing between two map types: 0 is the standard map and 1 is the dark
 * map. The current type is drawn in the skin's primary colour and the other in the normal text
 * colour. The host calls initType and setListener before show. The type survives recreation
 * through the instance state, and a lost listener falls back to the host activity in onAttach.
 * Picking a type updates the colours, reports the type and its display label, then dismisses the
 * sheet. Every dismissal, including one after a pick, then calls onCancel.
 */
package com.calvora.uss.ui.more.settings.map;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;
import com.calvora.uss.ui.more.settings.theme.SkinManager;

public class BottomChooseMapTypeFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private TextView mTvNormalMap;
    private TextView mTvPeonyMap;
    private TextView mTvCancel;
    private OnMapTypeChooseListener mListener;
    /**
     * Holds the selected type. Only 0 is treated as standard when colouring, and any other value
     * is drawn as the dark map.
     */
    private int mMapType;


    public void setListener(OnMapTypeChooseListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A sheet restored after the activity was recreated has lost the listener set before
        // show(), so it takes the host activity.
        if (mListener == null && context instanceof OnMapTypeChooseListener) {
            mListener = (OnMapTypeChooseListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallback is the current field, so a saved value wins and a missing key leaves the
        // type unchanged.
        if (savedInstanceState != null) {
            mMapType = savedInstanceState.getInt("map_type", mMapType);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("map_type", mMapType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_choose_map_type, container, false);
        mTvNormalMap = view.findViewById(R.id.tv_normal_map);
        mTvPeonyMap = view.findViewById(R.id.tv_peony_map);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvNormalMap.setOnClickListener(this);
        mTvPeonyMap.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the text views, so the highlight can be applied to
        // both of them here.
        if (mMapType == 0) {
            mTvNormalMap.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
            mTvPeonyMap.setTextColor(getContext().getResources().getColor(R.color.text_primary));
        } else {
            mTvNormalMap.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            mTvPeonyMap.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
        }
    }

    public void initType(int mapType) {
        mMapType = mapType;
    }

    /**
     * Called on every dismissal, so a pick is followed by onCancel; listeners must not treat
     * onCancel as "nothing chosen".
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_normal_map:
                // The colours are updated before dismiss, so the sheet shows the new choice while
                // it animates away.
                mMapType = 0;
                mTvNormalMap.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvPeonyMap.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                if (mListener != null) {
                    mListener.onMapTypeChosen(mMapType, "标准地图");
                }
                dismiss();
                break;
            case R.id.tv_peony_map:
                mMapType = 1;
                mTvNormalMap.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPeonyMap.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                if (mListener != null) {
                    mListener.onMapTypeChosen(mMapType, "深色地图");
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * onMapTypeChosen receives 0 or 1 together with the matching display label. onCancel follows
     * every close of the sheet.
     */
    public interface OnMapTypeChooseListener {
        void onMapTypeChosen(int mapType, String mapTypeName);

        void onCancel();
    }
}
