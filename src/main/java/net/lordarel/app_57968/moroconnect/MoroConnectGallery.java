/*
 * Shows the apps available to a MoroConnect account in a swipeable gallery and opens the chosen
 * one in Main. onCreate wires the views and the adapter, then getApps reads the credentials and
 * posts them on a background thread. The response is parsed by MoroConnectModel. onDataReady and
 * onDataError then post the dataReady or error runnable to the handler, so all view changes happen
 * on the handler's thread. Selecting an item updates the shared currentPosition, page indicator
 * and name; the launch button and item clicks both end in launchApp.
 */
package net.lordarel.app_57968.moroconnect;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.lordarel.app_57968.R;
import net.lordarel.app_57968.startup.Main;
import net.lordarel.constants.IntentExtras;
import net.lordarel.dataaccess.DataAccess;
import net.lordarel.dataaccess.ImageAccess;
import net.lordarel.events.OnItemSelectedAdapter;
import net.lordarel.framework.AbstractGalleryActivity;
import net.lordarel.framework.AbstractGalleryImageView;
import net.lordarel.helpers.HttpClient;
import net.lordarel.helpers.MoroToast;
import net.lordarel.helpers.Strings;
import net.lordarel.helpers.ThreadFactory;
import net.lordarel.helpers.Utils;
import net.lordarel.helpers.ViewBuilder;
import net.lordarel.models.DataRow;
import net.lordarel.views.MoroButton;
import net.lordarel.views.MoroGallery;
import net.lordarel.views.PageControl;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoroConnectGallery extends AbstractGalleryActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = MoroConnectGallery.class.getName();

    /**
     * Replaced on the background thread by onDataReady and then read by the posted runnables and
     * the listeners, so its indexes always match gallery positions.
     */
    private List<DataRow> items = new ArrayList<DataRow>();

    private RelativeLayout progress;
    private RelativeLayout contentWrapper;
    private PageControl pageControl;
    private TextView appName;
    private MoroGallery gallery;

    /**
     * Written by the selection listener and read by the launch button, so the button opens
     * whichever app the gallery last reported as selected.
     */
    private int currentPosition = 0;

    private MoroConnectModel moroConnectModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.moro_connect_gallery);

        MoroConnectBuilder.actionBar(getSupportActionBar(), findViewById(R.id.abs__action_bar_title), getString(R.string.apps));

        /*
         * Progress
         */
        progress = (RelativeLayout) findViewById(R.id.progress_wrapper);
        MoroConnectBuilder.progress(progress);

        /*
         * Content Wrapper
         */
        contentWrapper = (RelativeLayout) findViewById(R.id.content_wrapper);

        /*
         * Page Control
         */
        pageControl = (PageControl) findViewById(R.id.page_control);

        /*
         * Gallery
         */
        gallery = (MoroGallery) findViewById(R.id.gallery);
        gallery.setVisibility(View.VISIBLE);
        gallery.setOnItemClickListener(this);
        gallery.setOnItemSelectedListener(new OnAppSelectedListener());
        // Stored in the inherited galleryAdapter field, which dataReady fills and the selection
        // listener queries.
        galleryAdapter = new MoroConnectGalleryAdapter(this);
        galleryAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gallery.setAdapter(galleryAdapter);

        /*
         * Buttons
         */
        final MoroButton launchBtn = (MoroButton) findViewById(R.id.launch_btn);
        // Uses currentPosition rather than a fixed index, so pressing the button has the same
        // effect as tapping the selected gallery item.
        ViewBuilder.button(launchBtn, getString(R.string.launch_app), new Runnable() {
            @Override
            public void run() {
                launchApp(currentPosition);
            }
        });
        launchBtn.setTint(-12574828);

        /*
         * App name
         */
        appName = (TextView) findViewById(R.id.app_name);
        MoroConnectBuilder.titleText(appName, "");

        /*
         * Info
         */
        final TextView info = (TextView) findViewById(R.id.info);
        MoroConnectBuilder.info(info, getString(R.string.shake_device));

        // Called last because its callbacks use progress, contentWrapper, pageControl and
        // galleryAdapter, which must already be assigned.
        getApps();
    }

    private void getApps() {
        String username;
        String password;

        // Without intent extras the credentials saved by an earlier launch are reused; with extras
        // they are normalised and saved for next time.
        if (extras == null) {
            username = prefMan.getString("moro_connect_username");
            password = prefMan.getString("moro_connect_password");
        }
        else {
            username = extras.getString(IntentExtras.get("username"));
            password = extras.getString(IntentExtras.get("password"));
            String devSuffix;
            // Only names longer than four characters are checked, so a bare "_dev" is kept as is.
            // For example, "demo_DEV" has length 8, its last four characters match ignoring case,
            // and it becomes "demo" with the dev flag set.
            if (username.length() > 4) {
                devSuffix = username.substring(username.length() - 4);
            }
            else {
                devSuffix = "";
            }
            if (devSuffix.equalsIgnoreCase("_dev")) {
                // Strip the "_dev" suffix and use the dev server instead
                username = username.substring(0, username.length() - 4);
                prefMan.setBoolean("moro_connect_morodev", true);
            }
            else {
                prefMan.setBoolean("moro_connect_morodev", false);
            }
            prefMan.setString("moro_connect_username", username);
            prefMan.setString("moro_connect_password", password);
        }

        // Missing credentials show the no-apps message at once and no request is sent.
        if (Utils.isEmpty(username) || Utils.isEmpty(password)) {
            handler.post(error);
            return;
        }

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", username));
        params.add(new BasicNameValuePair("password", password));

        // The POST runs off the main thread, and the thread may only touch views by posting to the
        // handler.
        ThreadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = HttpClient.get();
                String url;
                // The dev flag saved in getApps chooses which base URL is joined to the shared
                // connect path.
                if (prefMan.getBoolean("moro_connect_morodev")) {
                    url = Strings.build(new String[] {getString(R.string.base_morodev_url), getString(R.string.moro_connect_url)});
                }
                else {
                    url = Strings.build(new String[] {getString(R.string.base_ssl_url), getString(R.string.moro_connect_url)});
                }
                byte[] bytes = httpClient.postRequestGetBytes(url, params);

                // Any parse failure, including a response that is not a dictionary property list,
                // ends in the error message instead of the gallery.
                try {
                    moroConnectModel = new MoroConnectModel(bytes);
                    onDataReady();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    onDataError();
                }
            }
        }, Strings.build(new String[] {TAG, "->", "loadWebView()"})).start();
    }

    public void onDataError() {
        handler.post(error);
    }

    /**
     * A single row counts only if it has a non-empty ID, so a one-row placeholder reply is treated
     * like an empty list. Two or more rows are accepted without checks, and zero rows show the
     * error.
     */
    public void onDataReady() {
        items = moroConnectModel.getData();
        if (items.size() == 1) {
            if (!Utils.isEmpty(items.get(0).getValue(R.string.K_ID))) {
                handler.post(dataReady);
            }
            else {
                handler.post(error);
            }
        }
        else if (items.size() > 1) {
            handler.post(dataReady);
        }
        else {
            handler.post(error);
        }
    }

    private Runnable dataReady = new Runnable() {
        @Override
        public void run() {
            galleryAdapter.setItems(items);
            int totApps = items.size();
            // With only one app no page indicator count is set, since there is nothing to page
            // through.
            if (totApps > 1) {
                pageControl.setPageCount(totApps);
                pageControl.setCurrentPage(0);
            }
            progress.setVisibility(View.GONE);
            contentWrapper.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Hides the spinner but leaves the content hidden, so the no-apps text is the only thing
     * visible.
     */
    private Runnable error = new Runnable() {
        @Override
        public void run() {
            progress.setVisibility(View.GONE);
            TextView message =  (TextView) findViewById(R.id.message);
            MoroConnectBuilder.titleText(message, getString(R.string.no_apps));
            message.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        launchApp(i);
    }

    private void launchApp(int i) {
        try {
            // Both shared caches are emptied before Main starts, so Main does not reuse data or
            // images cached before the app was chosen.
            ImageAccess.clearCache();
            DataAccess.clearCache();
            // An index with no row, for example when the button is pressed before any data
            // arrived, throws here and ends in the catch below with a short error toast.
            DataRow dRow = items.get(i);
            Intent intent = new Intent(context, Main.class);
            intent.putExtra(IntentExtras.get("appId"), dRow.getValue(R.string.K_ID));
            intent.putExtra(IntentExtras.get("name"), dRow.getValue(R.string.K_NAME));
            intent.putExtra(IntentExtras.get("tier"), dRow.getValue(R.string.K_TIER));
            intent.putExtra(IntentExtras.get("splash_url"), dRow.getValue(R.string.K_LOADER_IMG));
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            MoroToast.makeText(R.string.error, Toast.LENGTH_SHORT);
        }
    }


    private class OnAppSelectedListener extends OnItemSelectedAdapter {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter is told about a view only on the first selection; later selections keep
            // that first view.
            if (galleryAdapter.getCurrentView() == null) {
                galleryAdapter.setCurrentView((AbstractGalleryImageView) view);
            }
            currentPosition = i;
            pageControl.setCurrentPage(currentPosition);
            DataRow app = items.get(i);
            appName.setText(app.getValue(R.string.K_NAME));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Falls back to the first app, so the launch button then opens item 0.
            currentPosition = 0;
        }
    }
}
