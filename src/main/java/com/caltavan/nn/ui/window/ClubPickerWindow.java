/*
 * A full-screen PopupWindow with a city list and a club list. The constructor seeds the cities
 * with a local "全部" entry, then requests the server's cities and the clubs of the starting
 * location. Tapping a city replaces location and reloads clubs; tapping a club hands this window,
 * the current location and that club to the listener; tapping the background view dismisses. The
 * locations and clubs lists hold the items behind the two adapters' rows in the same order, so a
 * tapped row position reads the matching item.
 */
package com.caltavan.nn.ui.window;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.LocationsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup to pick a club: the cities that clubs are in ("全部" = every city) beside the clubs
 * of the picked city, as the club filter lists them. A tapped club is reported with the city;
 * the window stays open until the listener hides it.
 */
public class ClubPickerWindow extends PopupWindow {

    /**
     * The window itself is passed so the listener can hide it once it has handled the pick.
     */
    public interface OnClubSelectedListener {
        void onClubSelected(PopupWindow child, Location location, Club club);
    }

    private final Fragment host;
    private final OnClubSelectedListener listener;
    /**
     * Index 0 is the "全部" entry from the constructor; server cities are appended after it and
     * nothing is removed.
     */
    private final List<Location> locations = new ArrayList<>();
    /**
     * Cleared and refilled together with clubAdapter on each club load, so row i names
     * clubs.get(i).
     */
    private final List<Club> clubs = new ArrayList<>();
    private final ArrayAdapter<String> cityAdapter;
    private final ArrayAdapter<String> clubAdapter;
    private final ListView clubList;
    /**
     * The club whose row is checked whenever it appears in a loaded list, matched by id.
     */
    private final Club selected;
    /**
     * Starts as the passed location, or "全部" when none is given; afterwards it is replaced only by
     * a tapped entry of locations.
     */
    private Location location;

    public static ClubPickerWindow show(Fragment host, Club selected, Location location, OnClubSelectedListener listener) {
        ClubPickerWindow window = new ClubPickerWindow(host, selected, location, listener);
        // Without a host view the window is still built and its requests are sent, but it is not
        // shown; the caller still gets the instance.
        if (host.getView() != null) {
            window.showAtLocation(host.getView(), Gravity.BOTTOM, 0, 0);
        }
        return window;
    }

    public ClubPickerWindow(Fragment host, Club selected, Location location, OnClubSelectedListener listener) {
        super(host.getContext());
        this.host = host;
        this.selected = selected;
        this.listener = listener;
        Location all = new Location();
        all.setCity("全部");
        locations.add(all);
        // A passed location is used for the first club query but is not added to the city list.
        this.location = location != null ? location : all;

        View view = LayoutInflater.from(host.getContext()).inflate(R.layout.window_club_picker, null, false);
        ListView cityList = view.findViewById(R.id.city_list);
        clubList = view.findViewById(R.id.club_list);
        cityAdapter = new ArrayAdapter<>(host.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        // The activated row layout together with CHOICE_MODE_SINGLE lets setItemChecked highlight
        // one club.
        clubAdapter = new ArrayAdapter<>(host.getContext(), android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
        cityList.setAdapter(cityAdapter);
        clubList.setAdapter(clubAdapter);
        clubList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Valid because showCities rebuilds cityAdapter from locations in the same order.
                ClubPickerWindow.this.location = locations.get(position);
                loadClubs();
            }
        });
        clubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (ClubPickerWindow.this.listener != null) {
                    // The window is not dismissed here; the listener decides whether to call hide.
                    ClubPickerWindow.this.listener.onClubSelected(ClubPickerWindow.this, ClubPickerWindow.this.location, clubs.get(position));
                }
            }
        });
        view.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        setContentView(view);
        // Fills the screen, so the background view covers everything outside the lists and takes
        // the dismissing tap.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background (color 0) with focusable and outside-touchable lets PopupWindow
        // dismiss itself on outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(0));
        // Shows "全部" right away, before the server answers.
        showCities();
        // The two requests are independent; either reply can arrive first.
        loadCities();
        loadClubs();
    }

    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void showCities() {
        cityAdapter.clear();
        for (Location l : locations) {
            cityAdapter.add(l.getCity());
        }
    }

    private void loadCities() {
        RequestBuilder.create(host)
                .post("http://api.example/club/area/lst")
                .setResponseClass(LocationsResponse.class)
                .send(new ResultCallback<Response>(host) {
                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // A failed reply or null data leaves the list with only what it already
                        // had.
                        List<Location> data = response.isSuccess() ? ((LocationsResponse) response).getData() : null;
                        if (data != null) {
                            locations.addAll(data);
                            showCities();
                        }
                    }
                });
    }

    private void loadClubs() {
        RequestParams params = RequestParams.create();
        // "全部" carries no id: no city filter then.
        if (location.getId() != 0) {
            params.put("city_id", location.getId());
        }
        params.put("type", 1);
        RequestBuilder.create(host)
                .post("http://api.example/club/search/condition")
                .setParams(params)
                .setResponseClass(ClubsResponse.class)
                .send(new ResultCallback<Response>(host) {
                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        List<Club> data = response.isSuccess() ? ((ClubsResponse) response).getData() : null;
                        // Both lists are emptied before refilling, so a failed reply leaves the
                        // club list empty rather than showing the previous city's clubs.
                        clubs.clear();
                        clubAdapter.clear();
                        if (data != null) {
                            clubs.addAll(data);
                        }
                        for (int i = 0; i < clubs.size(); i++) {
                            clubAdapter.add(clubs.get(i).getName());
                            // Matching by id: if the selected club has id 12 and the new list
                            // holds it at row 3, row 3 is checked.
                            if (selected != null && selected.getId() == clubs.get(i).getId()) {
                                clubList.setItemChecked(i, true);
                            }
                        }
                    }
                });
    }
}
