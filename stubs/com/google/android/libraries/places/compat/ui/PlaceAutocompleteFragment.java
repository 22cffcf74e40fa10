/*
 * Looks the typed text up at the app's geocode_url string on a background thread and gives the
 * listener, on the main thread, the first result as a Place, or onError with
 * CommonStatusCodes.ERROR. The Places library's fragment opens Google's autocomplete screen of
 * suggestions instead.
 */
package com.google.android.libraries.places.compat.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.libraries.places.compat.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Stand-in for the Places compat library's search box (not served). A search field and a search
 * button; the typed text is looked up at the app's geocode_url setting (Google's geocoding answer
 * shape), and the first match is handed to the listener as a Place.
 */
public class PlaceAutocompleteFragment extends Fragment {

    private PlaceSelectionListener listener;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout box = new LinearLayout(getActivity());
        ImageView button = new ImageView(getActivity());
        button.setId(id("places_autocomplete_search_button"));
        input = new EditText(getActivity());
        input.setId(id("places_autocomplete_search_input"));
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((view, action, event) -> {
            search();
            return true;
        });
        button.setOnClickListener(view -> search());
        box.addView(button, new LinearLayout.LayoutParams(96, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return box;
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getActivity().getPackageName());
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || listener == null) return;
        String host = getString(getResources().getIdentifier("geocode_url", "string", getActivity().getPackageName()));
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Place place = null;
            try (InputStream in = new URL(host + "?address=" + URLEncoder.encode(text, "UTF-8")).openStream()) {
                JSONArray results = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("results");
                if (results.length() > 0) {
                    JSONObject first = results.getJSONObject(0);
                    JSONObject location = first.getJSONObject("geometry").getJSONObject("location");
                    place = new Place(first.getString("formatted_address"), location.getDouble("lat"), location.getDouble("lng"));
                }
            } catch (Exception e) {
                place = null;
            }
            Place found = place;
            main.post(() -> {
                if (found != null) listener.onPlaceSelected(found);
                else listener.onError(new Status(CommonStatusCodes.ERROR, "No place found for " + text));
            });
        }).start();
    }
}
