/*
 * Bottom sheet that offers two ways to pick a file to upload, album and camera, and reports the
 * choice to a listener. show(Fragment) is the entry point: it checks the fragment, registers it as
 * cancel and upload listener, builds the content with init and then shows the sheet. On the first
 * show onCreate sizes the window. A tapped row passes its position, 0 for album and 1 for camera,
 * to the listener, and cancelling the sheet goes to the fragment's cancel listener.
 */
package com.telvolio.webapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.utils.Utils;

public class FileUploadDialog extends BottomSheetDialog {

    private UploadDialogListener listener;
    /**
     * Context from the constructor, used for the screen height and row icons; init inflates with
     * the fragment's context instead.
     */
    private Context mContext;

    public FileUploadDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public FileUploadDialog(@NonNull Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected FileUploadDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = Utils.screenHeight(mContext);
        int statusBarHeight = SystemBarHelper.getStatusBarHeight(getContext());
        // The sheet fills the screen below the status bar; for example, a 1920 px screen with a 72
        // px status bar gives 1848 px.
        int dialogHeight = screenHeight-statusBarHeight;
        // fall back to match_parent when the height could not be determined
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,dialogHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT:dialogHeight);
        // Clearing the decor padding lets the content reach the window edges.
        getWindow().getDecorView().setPadding(0,0,0,0);
    }

    public void setListener(UploadDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Precondition: the fragment implements both listener interfaces, otherwise
     * IllegalArgumentException is thrown before anything is shown.
     */
    public void show(Fragment fragment) {
        if (!(fragment instanceof UploadDialogListener) ||
                !(fragment instanceof OnCancelListener)) {
            throw new IllegalArgumentException("Fragment must implements UploadDialogListener and OnCancelListener");
        }
        this.setOnCancelListener(((WebFragment) fragment));
        this.setListener(((WebFragment) fragment));
        // init runs on every call, so the content view and adapter are rebuilt each time the sheet
        // is shown.
        init(fragment.getContext());
        this.show();
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        this.setContentView(contentView);
        setTitle("请选择上传方式");
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.dialog_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new UploadItemAdapter());
        // Once shown, the sheet is forced to fully expanded instead of stopping at its collapsed
        // peek height.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(android.support.design.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }


    class UploadDialogHolder extends RecyclerView.ViewHolder {


        ImageView icon;
        TextView operator;

        public UploadDialogHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            operator = itemView.findViewById(R.id.operator);
        }
    }

    class UploadItemAdapter extends RecyclerView.Adapter<UploadDialogHolder> {

        @Override
        public UploadDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_item, parent, false);
            return new UploadDialogHolder(itemView);
        }

        @Override
        public void onBindViewHolder(UploadDialogHolder holder, final int position) {
            // Only position 0 is the album; every other position, here only 1, is the camera.
            if (position == 0) {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.albm));
                holder.operator.setText("图册");
            } else {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.camera));
                holder.operator.setText("相机");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before setListener are ignored, and the listener receives the fixed
                    // row position.
                    if (listener != null) {
                        listener.onUploadClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at two rows, matching the two branches in onBindViewHolder.
            return 2;
        }
    }


    public interface UploadDialogListener {
        void onUploadClick(int position);
    }
}
