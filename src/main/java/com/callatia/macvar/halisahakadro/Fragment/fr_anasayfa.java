/*
 * Shows news items read from the XML feed at the address in R.string.url_haber as a
 * swipe-to-refresh list. onCreateView checks the connection through ConnectionDetector and either
 * starts the background task or hides the list behind a warning frame. A swipe clears the list and
 * starts the task again. The inner AsyncTask downloads and parses the feed off the main thread,
 * appending one HaberModel per usable item to the fragment's own modelList, and hands that same
 * list to a new HaberAdapter on the main thread. A ProgressDialog stays up from onPreExecute until
 * onPostExecute, and a failure flag decides whether an error toast follows.
 */
package com.callatia.macvar.halisahakadro.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.callatia.macvar.halisahakadro.Adapter.HaberAdapter;
import com.callatia.macvar.halisahakadro.ConnectionDetector;
import com.callatia.macvar.halisahakadro.Model.HaberModel;
import com.callatia.macvar.halisahakadro.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class fr_anasayfa extends Fragment {

    /**
     * The background task fills this list and each swipe clears it; the task returns this same
     * object, so the adapter shows it directly.
     */
    private List<HaberModel> modelList;
    HaberModel model;
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    ProgressDialog progressDialog;
    FrameLayout frInternetUyari;
    ConnectionDetector cd;

    private String Title;
    private String Link;
    private String Desc;
    private String Date;

    /**
     * Feed address, read from resources in onCreate; both execute calls pass it, and the task
     * reads it as params[0].
     */
    private String address;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelList=new ArrayList<>();
        model=new HaberModel();
        cd=new ConnectionDetector(getActivity());
        address=getString(R.string.url_haber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_anasayfa, container, false);
        listView=rootView.findViewById(R.id.listView);
        refreshLayout=rootView.findViewById(R.id.Refresh);
        frInternetUyari=rootView.findViewById(R.id.internetUyariContainer);

        // With no connection the task is not started, the list is hidden and the warning frame is
        // shown instead; a later swipe still starts a fetch without this check.
        if(cd.isConnected())
        {
            frInternetUyari.setVisibility(View.INVISIBLE);
            new HaberServisAsynTaskFotoMac().execute(address);
        }

        else
        {
            listView.setVisibility(View.INVISIBLE);
            frInternetUyari.setVisibility(View.VISIBLE);

        }



        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here rather than in onCreate because refreshLayout is only found once onCreateView
        // has inflated the layout, and onCreateView runs before this callback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Cleared first because the task appends to modelList instead of building a new
                // list; without this step each refresh would repeat every item.
                modelList.clear();
                // The swipe spinner stops at once; the task's ProgressDialog shows progress
                // instead.
                refreshLayout.setRefreshing(false);



                new HaberServisAsynTaskFotoMac().execute(address);
            }
        });


    }

    /**
     * doInBackground runs on a worker thread, and the other three callbacks run on the main
     * thread, so only they touch views and the dialog.
     */
    private class HaberServisAsynTaskFotoMac extends AsyncTask<String, String, List<HaberModel>> {

        /** Set in the background when the feed can't be read, and told on the main thread. */
        private boolean hata;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Indeterminate and shown before the download starts; onPostExecute cancels it.
            progressDialog= ProgressDialog.show(getActivity(), "Lütfen Bekleyiniz...", "İşlem yürütülüyor", true);

        }
        @Override
        protected List<HaberModel> doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            URL url = null;



            try {

                url = new URL(params[0]);
                urlConnection =(HttpURLConnection) url.openConnection();

                // Any status other than 200 adds nothing to the list and only sets the error flag.
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {

                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    publishProgress("Haberler okunuyor...");
                    // Get the XML DOM Document object.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Do not expand entity references from the remote feed
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document xmldoc = builder.parse(in);
                    // Every item element anywhere in the document is taken, in document order; a
                    // feed with 20 items runs the loop 20 times and posts 20 progress messages.
                    NodeList nlItemList = xmldoc.getElementsByTagName("item");
                    for (int i = 0; i < nlItemList.getLength();i++) {
                        Element element=(Element)nlItemList.item(i);
                        NodeList titleElement=element.getElementsByTagName("title");
                        NodeList linkElement=element.getElementsByTagName("link");
                        NodeList descElement=element.getElementsByTagName("description");

                        // An item without a title, link or description, or with one empty, is
                        // skipped.
                        if (titleElement.getLength() == 0 || linkElement.getLength() == 0 || descElement.getLength() == 0
                                || titleElement.item(0).getFirstChild() == null || linkElement.item(0).getFirstChild() == null
                                || descElement.item(0).getFirstChild() == null)
                            continue;

                        // Only the value of each element's first child node is read, so any text
                        // in later child nodes is left out.
                        Title=titleElement.item(0).getFirstChild().getNodeValue();
                        Link=linkElement.item(0).getFirstChild().getNodeValue();
                        Desc=descElement.item(0).getFirstChild().getNodeValue();

                        // A new instance is needed for every item; reusing one object would leave
                        // every list entry pointing at it, all showing the last item's values.
                        model=new HaberModel();

                        model.setBaslik(Title);
                        model.setAdres(Link);
                        model.setAciklama(Desc);
                        modelList.add(model);
                        publishProgress("Liste güncelleniyor...");

                    }

                }

                else
                    hata = true;

            } catch (MalformedURLException e) {
                // A malformed URL is only logged, as is a parser configuration failure below, so
                // hata stays false and no toast appears for either; only IOException, SAXException
                // or a non-200 status set it.
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
                hata = true;
            } catch (ParserConfigurationException e) {

                e.printStackTrace();
            } catch (SAXException e) {

                e.printStackTrace();
                hata = true;
            } finally {

                // Runs on success and on every caught exception, so the connection is released
                // either way.
                if (urlConnection != null)
                    urlConnection.disconnect();

            }



            // Returned even after a failure, so onPostExecute always gets a list, which may be
            // empty.
            return modelList;
        }

        @Override
        protected void onPostExecute(List<HaberModel> haberModelList) {
            super.onPostExecute(haberModelList);
            // A new adapter is built on every run, over the returned list, which is modelList
            // itself.
            HaberAdapter haberAdapter=new HaberAdapter(getActivity(),haberModelList);
            listView.setAdapter(haberAdapter);
            progressDialog.cancel();
            // The list is still set above, so after a failure an empty or old list shows alongside
            // the toast.
            if (hata)
                Toast.makeText(getActivity(), R.string.internet_hata, Toast.LENGTH_SHORT).show();


        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressDialog.setMessage(values[0]);
        }
    }

}
