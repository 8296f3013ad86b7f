/*
 * Lets the user pick one installed app that can open http links, then opens a preset url in it. On
 * creation it asks the package manager for every activity matching a browsable VIEW intent on an
 * http uri. The adapter draws one row per match with its icon and app label, and a tap records
 * that row in mPrePosition. OK turns the index back into the matched activity and starts it with
 * the url given through setUrl, while Cancel only closes the dialog.
 */
package com.telvolio.webapp.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.utils.L;

import java.util.List;

public class BrowserListDialog extends DialogFragment implements View.OnClickListener {

    private RecyclerView mBrowerList;
    private LayoutInflater mInflater;
    private BrowserAdapter mAdapter;
    private List<ResolveInfo> data;
    private PackageManager pm;
    private LinearLayoutManager mLayoutManager;
    /**
     * Index of the selected row in data, -1 while nothing is chosen; OK refuses to launch while it
     * stays -1.
     */
    private int mPrePosition = -1;

    private Button mCancel;
    private Button mOk;
    /**
     * Stays null until setUrl is called, and until then OK only shows the prompt.
     */
    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // pm must be set before getInstalledBrowser runs, since the query goes through it; the
        // list is fetched once per fragment creation.
        pm = getContext().getPackageManager();
        data = getInstalledBrowser();
        mInflater = LayoutInflater.from(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_list_layout, container, false);
        mBrowerList = (RecyclerView) view.findViewById(R.id.rvBrowerList);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new BrowserAdapter();
        mBrowerList.setLayoutManager(mLayoutManager);
        mBrowerList.setAdapter(mAdapter);

        mCancel = (Button) view.findViewById(R.id.btnCancel);
        mOk = (Button) view.findViewById(R.id.btnOk);

        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
        return view;
    }

    class BrowserAdapter extends RecyclerView.Adapter<BrowserHodler> {

        @Override
        public BrowserHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrowserHodler(
                    mInflater.inflate(R.layout.browser_list_item, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(final BrowserHodler holder, final int position) {
            Drawable icon = data.get(position).activityInfo.loadIcon(pm);
            holder.appIcon.setImageDrawable(icon);
            L.e(data.get(position).activityInfo.packageName);
            holder.appName.setText(pm.getApplicationLabel(data.get(position).activityInfo.applicationInfo).toString());
            // Rows are recycled, so the selected state is reset on every bind; otherwise a reused
            // view could keep another row's highlight.
            holder.itemView.setSelected(position == mPrePosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // single selection: clear the previously selected item
                    if (mPrePosition != holder.getLayoutPosition()) {
                        // The previously selected row may be off screen: it is bound again unselected.
                        if (mPrePosition > -1)
                            notifyItemChanged(mPrePosition);
                        // The layout position is read at click time. For example, with row 2
                        // selected a tap on row 5 queues a rebind of row 2 and sets mPrePosition
                        // to 5 before that rebind runs, so row 2 binds as unselected.
                        holder.itemView.setSelected(true);
                        mPrePosition = holder.getLayoutPosition();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null result from the query gives an empty list instead of a crash.
            return data == null ? 0 : data.size();
        }
    }

    class BrowserHodler extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;

        public BrowserHodler(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            appName = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }

    private List<ResolveInfo> getInstalledBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Matching on a bare http uri keeps only activities whose filters accept the http scheme.
        intent.setData(Uri.parse("http://"));
        return pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Only the OK id has a case, so any other button, such as Cancel, goes straight to
        // dismiss.
        switch (v.getId()) {
            case R.id.btnOk:
                if (mPrePosition != -1 && !TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // The explicit ACTION_VIEW intent targets the chosen app's activity that opens http links.
                    String packageName = data.get(mPrePosition).activityInfo.packageName;
                    String className = data.get(mPrePosition).activityInfo.name;
                    L.d(className);
                    intent.setClassName(packageName, className);
                    getContext().startActivity(intent);
                } else {
                    // With no selection or no url a prompt is shown, and the early return keeps
                    // the dialog open for another try.
                    Toast.makeText(getContext(), "请选择浏览器", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
        dismiss();
    }
}
