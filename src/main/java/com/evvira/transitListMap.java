/*
 * Shows a list of transit map names for the current city and opens the chosen map. onCreate reads
 * the category extras, sends tracking calls, loads ads, styles the screen and starts MapParser.
 * MapParser fetches the map list in the background and fills the parallel lists mapName and
 * mapLink before the list adapter is built on the main thread. Tapping a row opens
 * trnsit_map_webView with that row's link and title. LoadPDFAsyncTask downloads a PDF to external
 * storage once and hands it to a PDF viewer.
 */
package com.evvira;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.singleListingPageAdapter;
import com.ixrelor.utility.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class transitListMap extends BaseActivity {

    ListView listView;
    TextView txtTitle;
    Typeface ttf;
    RelativeLayout adContainer;

    String categoryID = "";
    String subCategoryID = "";
    String categoryText = "";
    String screenName = "";
    String eventName = "";
    int categoryType = 1;

    AsyncTask<String, Void, String> NewmTask;

    String urlString = "";
    ArrayAdapter<String> adapter;

    /**
     * Both lists are filled together for each JSON item, so index i in mapName and mapLink
     * describes the same map, and one row position selects both.
     */
    List<String> mapName = new ArrayList<String>();
    List<String> mapLink = new ArrayList<String>();
    /**
     * Progress dialog used by LoadPDFAsyncTask: created in onPreExecute and dismissed in
     * onPostExecute.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // These values come from the launching intent's extras; categoryType is later passed to
        // setColorScheme.
        categoryType = bundle.getInt("categoryType");
        categoryID = bundle.getString("categoryID");
        subCategoryID = bundle.getString("subCategoryID");
        categoryText = bundle.getString("categoryText");
        screenName = bundle.getString("screenName");
        eventName = bundle.getString("eventName");

        // Screen tracking
        gaScreenTaging(screenName, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("screenName", screenName);

        // Event tracking
        gaTrack(Global.getGATag("CG_GettingAround", "Taxies", null, null, false, true), params, false);

        setContentView(R.layout.public_transitmap_list);

        adContainer = (RelativeLayout) findViewById(R.id.adcontainer);

        UsatUtils.getInstance().loadAds(this, adContainer, "YOUR_AD_UNIT_ID");

        gaScreenTaging("TransitMaps", false);

        ttf = Typeface.createFromAsset(getAssets(), "font/Pakt_Black.TTF");
        // The request URL is built once here from device_primary_id and the city name, and
        // MapParser reads it.
        urlString = "http://api.cityguide.example/v1/city/transit/transitmaps/?device_primary_id=" + device_primary_id + "&city=" + Global.cityStringNormal;

        listView = (ListView) findViewById(R.id.mylist);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(ttf);
        setColorScheme(categoryType);

        LinearLayout relfullLAy = (LinearLayout) findViewById(R.id.laypublic);
        // Color.parseColor throws IllegalArgumentException if colorString is not a recognised
        // color string.
        relfullLAy.setBackgroundColor(Color.parseColor(colorString));

        //set event for list view
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(transitListMap.this, trnsit_map_webView.class);
                Bundle b = new Bundle();

                // The position comes from the adapter built on mapName, and it is also a valid
                // index into mapLink because both lists grow together.
                b.putString("LINK", mapLink.get(position));
                b.putString("TITLE", mapName.get(position));
                i.putExtras(b);
                startActivity(i);
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The progress shown here is cancelled in MapParser.onPostExecute.
        ProgressShow("Loading");
        new MapParser().execute();
    }

    /**
     * Expects params[0] to be the download URL and params[1] the file name inside the transit-pdf
     * folder on external storage; mkdirs creates that folder when needed.
     */
    class LoadPDFAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            pd = null;
            pd = new ProgressDialog(transitListMap.this);
            pd.setTitle("Please Wait ...");
            pd.setMessage("Downloading Maps ...One time download only.");
            pd.setIndeterminate(true);
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                String PATH = Environment.getExternalStorageDirectory() + "/transit-pdf/";
                File file = new File(PATH);
                file.mkdirs();
                File outputFile = new File(file, params[1]);
                // An existing file is kept and not downloaded again, which gives the one-time
                // download the dialog mentions; otherwise the response body is copied in 1024-byte
                // chunks until read returns -1.
                if (!outputFile.exists()) {
                    FileOutputStream fos = new FileOutputStream(outputFile);

                    InputStream is = c.getInputStream();

                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                    fos.close();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The file name is returned even after an IOException; onPostExecute then decides what
            // to do by checking whether the file exists.
            return params[1];
        }

        @Override
        protected void onPostExecute(String file_name) {
            if (pd != null) {
                pd.dismiss();
            }

            // The path must be built exactly as in doInBackground so the file written there is
            // found.
            String PATH = Environment.getExternalStorageDirectory() + "/transit-pdf/" + file_name;
            File file = new File(PATH);
            System.out.println("read from path " + PATH);
            if (file.exists()) {

                // The file is offered to any app that handles application/pdf; when none is
                // installed, ActivityNotFoundException is caught and a toast is shown.
                Uri path = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(transitListMap.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
                }
            } else {
                System.out.println("no file exist in the path to read " + PATH);
            }
        }
    }

    /**
     * Parsing runs in doInBackground, so mapName and mapLink are complete before onPostExecute
     * builds the adapter on the main thread; any exception is only printed, and the list shows
     * whatever items were added.
     */
    class MapParser extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BaseParser parser = new BaseParser(urlString, transitListMap.this);
                JSONObject obj = parser.getJsonObject();
                parserMyListJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                ProgressCancel();
            } catch (Exception e) {
            }

            try {

                singleListingPageAdapter adapter = new singleListingPageAdapter(transitListMap.this, mapName);
                listView.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();

            }
            super.onPostExecute(result);
        }

        /**
         * Reads the response array, and each element adds its Map_Name plus one link. A name equal
         * to Subway Map ignoring case, for example "subway map", gets the fixed PDF link and its
         * Map_Image_Link is ignored; any other name uses its Map_Image_Link.
         */
        public void parserMyListJson(JSONObject obj) throws NumberFormatException, JSONException {
            try {
                JSONArray resultArray = obj.getJSONArray("response");
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject jsonobj = resultArray.getJSONObject(i);

                    mapName.add(Global.getMyJsonString(jsonobj, "Map_Name"));

                    // The subway map always points to a fixed PDF
                    if (Global.getMyJsonString(jsonobj, "Map_Name").equalsIgnoreCase("Subway Map"))
                        mapLink.add("http://images.cityguide.example/maps/subway_map/Subway_Map.pdf");
                    else
                        mapLink.add(Global.getMyJsonString(jsonobj, "Map_Image_Link"));
                }
            } catch (Exception e) {
                // An error part way through ends the loop, and the items already added are kept.
                e.printStackTrace();
            }
        }
    }
}
