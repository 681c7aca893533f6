/*
 * Wraps the club-related server calls in cold RxJava Observables: each method builds
 * RequestParams, sends a request through RequestBuilder, and turns the ResultCallback success or
 * error callback into emitter calls. Several methods also push results to the ClubNotifier
 * singleton after completing, so other listeners see new or changed club state, and
 * fetchFavoriteClubs also reads and rewrites the local ClubDao cache. The Boolean methods reduce
 * each server answer or network error to one true or false value, while several data fetches
 * simply complete on a network error. The two auth submissions assemble multipart form parameters
 * from a PersonnelAuth and its club.
 */
package com.caltavan.nn.club;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caltavan.nn.data.ClubDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.PersonnelAuthResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.exception.ResponseException;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ClubRepository implements Repository {

    /**
     * DAO fetched once when the repository instance is created; only fetchFavoriteClubs reads or
     * writes it.
     */
    private ClubDao cache = DatabaseHelper.getClubDao();

    /**
     * Private, so instances come only from create; each new instance calls
     * DatabaseHelper.getClubDao() again for its cache field.
     */
    private ClubRepository() {

    }

    public static ClubRepository create() {
        return new ClubRepository();
    }

    /**
     * Sends id and type and reduces the outcome to one Boolean: true only when the server reports
     * success, false for a server-side failure or a network error, with completion right after in
     * each of those cases.
     */
    public Observable<Boolean> markNoticeRead(final int id, final int type) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("id", id);
                params.put("type", type);
                // Unlike the fetch methods, no response class is set here, and success is handled
                // in onJsonSuccess rather than onFormSuccess.
                RequestBuilder.create()
                        .get("http://api.app.example/common/top/notice_read")
                        .setParams(params)
                        .send(new ResultCallback<Response>(){

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);
                                if(response.isSuccess()) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                } else {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * Posts the club id and emits the returned Club once, completing at once; the ClubNotifier
     * update is called after onNext and onComplete. A response that is not a ClubResponse, or that
     * carries no club, emits nothing.
     */
    public Observable<Club> fetchClub(final int clubId) {
        return Observable.create(new ObservableOnSubscribe<Club>() {
            @Override
            public void subscribe(final ObservableEmitter<Club> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("club_id", clubId);
                RequestBuilder.create()
                        .post("http://api.app.example/club/top/index")
                        .setParams(params)
                        .setResponseClass(ClubResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                // The instanceof check guards the downcast, so any other Response
                                // type is ignored.
                                if(response instanceof ClubResponse) {
                                    Club data = ((ClubResponse)response).getData();
                                    if(data != null) {
                                        emitter.onNext(data);
                                        emitter.onComplete();
                                        ClubNotifier.getInstance().updateClub(data);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Can emit twice: first the cached list for this user, then the fresh server list if the
     * request succeeds with non-null data. Subscribers should therefore treat each emission as a
     * full replacement rather than as an addition.
     */
    public Observable<List<Club>> fetchFavoriteClubs(final int userId) {
        return Observable.create(new ObservableOnSubscribe<List<Club>>() {

            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<Club>> emitter) throws Exception {

                // emit the cached clubs first, then refresh them from the server
                List<Club> cacheData = cache.getClubsByCategory(userId);
                // Keeps the first emission non-null, since RxJava 2 rejects null onNext values; a
                // user with no cache gets an empty list.
                if(cacheData == null) {
                    cacheData = new ArrayList<>();
                }
                emitter.onNext(cacheData);
                // The notifier is refreshed with the cached list as well, so listeners see cached
                // data even if the request later fails.
                ClubNotifier.getInstance().refreshClubs(cacheData);

                RequestParams params = RequestParams.create();
                params.put("user_id", userId);
                RequestBuilder.create()
                        .post("http://api.app.example/club/top/favorite_list")
                        .setParams(params)
                        .setResponseClass(ClubsResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                // On failure the stream completes after the cached emission alone.
                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                if(response.isSuccess()) {
                                    // getData is cast unchecked to List<Club>, the payload type
                                    // expected from the ClubsResponse set on the request.
                                    List<Club> data = (List<Club>) response.getData();
                                    if(data != null) {
                                        emitter.onNext(data);
                                        emitter.onComplete();
                                        // The emitter is already completed before the cache is
                                        // touched; deleteById is called with the same user id
                                        // before replaceClubsForCategory writes the fresh list,
                                        // and the notifier gets that same list last.
                                        cache.deleteById(userId);
                                        cache.replaceClubsForCategory(userId, data);
                                        ClubNotifier.getInstance().refreshClubs(data);
                                    }

                                }
                            }
                        });
            }
        });
    }

    /**
     * Sends all given club ids in one GET request with a shared type and returns one Boolean
     * outcome; unlike updateFavorite, it does not notify ClubNotifier.
     */
    public Observable<Boolean> setFavoriteClubs(final String[] clubIds, final int type) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                // join the ids into a comma separated list
                StringBuffer sb = new StringBuffer();
                // Arrays.asList wraps the array without copying; a null clubIds array throws here,
                // and Observable.create passes that exception to the subscriber as an error.
                List<String> array = Arrays.asList(clubIds);
                Iterator<String> iterator = array.iterator();
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    sb.append(id);
                    // The separator is added only when another id follows, so {"3","7","9"}
                    // becomes "3,7,9", a single id gets no comma, and an empty array yields an
                    // empty string.
                    if (iterator.hasNext()) {
                        sb.append(",");
                    }
                }
                RequestParams params = RequestParams.create();
                params.put("club_ids", sb.toString());
                params.put("type", type);
                RequestBuilder.create()
                        .get("http://api.app.example/club/top/favorite")
                        .setParams(params)
                        .send(new ResultCallback<Response>(){

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);
                                if(response.isSuccess()) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                } else {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * Uses the same favorite call as setFavoriteClubs, but with a single numeric id in the
     * club_ids parameter. On success it then notifies ClubNotifier so listeners can add or remove
     * the club.
     */
    public Observable<Boolean> updateFavorite(final int clubId, final int type) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("club_ids", clubId);
                params.put("type", type);
                RequestBuilder.create()
                        .get("http://api.app.example/club/top/favorite")
                        .setParams(params)
                        .send(new ResultCallback<Response>(){

                            @Override
                            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                                super.onJsonSuccess(request, response);
                                if(response.isSuccess()) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                    // Emission and completion happen before this step; the Club
                                    // built for the notifier gets only the id and the requested
                                    // attention value from this code.
                                    Club club = new Club();
                                    club.setId(clubId);
                                    club.setAttention(type);
                                    // type 1 means the club was followed
                                    if(type == 1) {
                                        ClubNotifier.getInstance().addClub(club);
                                    } else {
                                        // Any type other than 1, such as 0 or a negative value, is
                                        // handled as a removal.
                                        ClubNotifier.getInstance().deleteClub(club);
                                    }
                                } else {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * Posts the game id and emits the returned club when the server reports success with a
     * non-null club; a network error completes without a value.
     */
    public Observable<Club> fetchOfficialClub(final int gameId) {
        return Observable.create(new ObservableOnSubscribe<Club>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Club> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("game_id", gameId);
                RequestBuilder.create()
                        .post("http://api.app.example/common/top/offical_club")
                        .setParams(params)
                        .setResponseClass(ClubResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                if(response.isSuccess()) {
                                    // getData is cast straight to Club, matching the ClubResponse
                                    // class set on the request.
                                    Club club = (Club) response.getData();
                                    if(club != null) {
                                        emitter.onNext(club);
                                    }
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        });

    }

    /**
     * Requests the club's authentication record; the type parameter is fixed at 2 for this call.
     */
    public Observable<Club> fetchClubAuth(final int clubId) {
        return Observable.create(new ObservableOnSubscribe<Club>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Club> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("club_id", clubId);
                params.put("type", 2);
                RequestBuilder.create()
                        .post("http://api.app.example/club/auth/get_club_auth")
                        .setParams(params)
                        .setResponseClass(ClubResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                if(response.isSuccess()) {
                                    Club club = (Club) response.getData();
                                    if(club != null) {
                                        emitter.onNext(club);
                                    } else {
                                        // A success with no club becomes a ResponseException
                                        // error; RxJava's create emitter ignores the onComplete
                                        // that follows, so the subscriber sees only the error.
                                        emitter.onError(new ResponseException(response));
                                    }
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        });

    }

    /**
     * Builds and posts a multipart team authentication from the PersonnelAuth. It sends the
     * selected team member, the applicant's details, the teams and members that have no server id
     * yet (as JSON plus one icon file each), and any local ID card or contract images. It emits
     * the returned PersonnelAuth on success and a ResponseException on a server-side failure, and
     * only completes on a network error.
     */
    public Observable<PersonnelAuth> submitTeamAuth(final PersonnelAuth personnelAuth) {
        return Observable.create(new ObservableOnSubscribe<PersonnelAuth>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<PersonnelAuth> emitter) throws Exception {
                final Club club = personnelAuth.getClub();
                final User user = personnelAuth.getUser();
                // Without a club or a user, no request is sent and the emitter is left untouched.
                if(personnelAuth == null || club == null || user == null) {
                    return;
                }
                // the checked team, or an empty one
                ClubTeam team = new ClubTeam();
                if(club.getTeams() != null) {
                    // The loop stops at the first team with isCheck set, so later checked teams
                    // are ignored; a null team list keeps the empty ClubTeam.
                    for (ClubTeam item : club.getTeams()) {
                        if(item.isCheck()) {
                            team = item;
                            break;
                        }
                    }
                }
                // the checked member of that team, or an empty one
                ClubMember member = new ClubMember();
                if(team.getMembers() != null) {
                    // Only the first checked member counts; when none is checked, team_member_id
                    // and check_type below come from a freshly created ClubMember.
                    for (ClubMember item : team.getMembers()) {
                        if(item.isCheck()) {
                            member = item;
                            break;
                        }
                    }
                }

                // teams not yet saved on the server
                ArrayList<ClubTeam> fakeTeams = new ArrayList<>();
                if(club.getTeams() != null) {
                    for (ClubTeam item : club.getTeams()) {
                        // An id of zero or below marks a team or member not yet on the server.
                        // Such a team is cloned, so the member filter is applied to the copy and
                        // not to the club's own team object. A new team keeps only its unsaved
                        // members, and a saved team is skipped even if it holds new members.
                        if(item.getId() <= 0) {
                            ClubTeam fakeTeam = item.clone();
                            ArrayList<ClubMember> fakeMembers = new ArrayList<>();
                            for (ClubMember clubMember : item.getMembers()) {
                                if(clubMember.getId() <= 0) {
                                    fakeMembers.add(clubMember);
                                }
                            }
                            fakeTeam.setMembers(fakeMembers);
                            fakeTeams.add(fakeTeam);
                        }
                    }
                }
                RequestParams params = RequestParams.create();
                params.put("club_id",club.getId());
                params.put("auth_id",personnelAuth.getId());
                params.put("auth_user_id",user.getId());
                params.put("team_member_id",member.getId());
                params.put("check_type",member.getCheckType());
                params.put("name", personnelAuth.getName());
                params.put("phone", personnelAuth.getPhone());
                params.put("email", personnelAuth.getEmail());
                params.put("id_card_num", personnelAuth.getIdNUm());

                // upload each member icon under a key made of team and member index
                int teamCount = fakeTeams.size();
                // Indices i and j are positions within fakeTeams and within each copy's member
                // list, not within the club's full team list. With teams [saved, new, new], the
                // two new teams get i values 0 and 1.
                for(int i = 0; i < teamCount; ++i) {
                    ClubTeam item = fakeTeams.get(i);
                    List<ClubMember> members = item.getMembers();
                    int memberCount = members.size();
                    for(int j = 0; j < memberCount; ++j) {
                        final ClubMember clubMember = members.get(j);
                        // The key is the team index followed by the member index, so team 0 member
                        // 3 gives "03" and team 1 member 2 gives "12". The key is stored on the
                        // member and also used as the form field name for that member's icon file.
                        String key = String.format("%s%s", i, j);
                        // The key must be set before the teams are serialized below, so the JSON
                        // in the teams parameter carries the same key as the matching file part.
                        members.get(j).setKey_icon(key);
                        params.put(key, new File(clubMember.getIcon()));
                    }
                }
                // A fresh Gson instance serializes the filtered copies, including the keys just
                // assigned.
                Gson gson = new Gson();
                params.put("teams",gson.toJson(fakeTeams));
                // ID card images and the contract are attached only when their path starts with
                // "/", as an absolute local path such as "/tmp/a.jpg" does; other non-empty values
                // are left out of the request.
                if(!TextUtils.isEmpty(personnelAuth.getIdCardFront()) && personnelAuth.getIdCardFront().startsWith("/")) {
                    params.put("id_card_front", new File(personnelAuth.getIdCardFront()));
                }
                if(!TextUtils.isEmpty(personnelAuth.getIdCardBack()) && personnelAuth.getIdCardBack().startsWith("/")) {
                    params.put("id_card_back", new File(personnelAuth.getIdCardBack()));
                }
                if(!TextUtils.isEmpty(personnelAuth.getContract()) && personnelAuth.getContract().startsWith("/")) {
                    params.put("contract", new File(personnelAuth.getContract()));
                }
                RequestBuilder.create()
                        .post("http://api.app.example/club/auth/team_auth")
                        .setParams(params)
                        .setResponseClass(PersonnelAuthResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                // Success with data emits it, and success with no data just
                                // completes. A server-side failure emits a ResponseException,
                                // after which the trailing onComplete has no effect.
                                if(response.isSuccess()) {
                                    PersonnelAuth data = (PersonnelAuth) response.getData();
                                    if(data != null) {
                                        emitter.onNext(data);
                                    }
                                } else {
                                    emitter.onError(new ResponseException(response));
                                }
                                    emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * Posts a single member's authentication with the applicant details and duty. Unlike
     * submitTeamAuth, it sends no team JSON, member icons or contract, and it decides for each ID
     * card image whether to upload a file or a string.
     */
    public Observable<PersonnelAuth> submitMemberAuth(final PersonnelAuth personnelAuth) {
        return Observable.create(new ObservableOnSubscribe<PersonnelAuth>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<PersonnelAuth> emitter) throws Exception {
                final Club club = personnelAuth.getClub();
                final User user = personnelAuth.getUser();
                // Same guard as submitTeamAuth: without a club and a user, nothing is sent or
                // emitted.
                if(personnelAuth == null || club == null || user == null) {
                    return;
                }

                RequestParams params = RequestParams.create();
                params.put("club_id",club.getId());
                params.put("auth_id",personnelAuth.getId());
                params.put("auth_user_id",user.getId());
                params.put("team_member_id",personnelAuth.getId());
                params.put("name", personnelAuth.getName());
                params.put("phone", personnelAuth.getPhone());
                params.put("email", personnelAuth.getEmail());
                params.put("id_card_num", personnelAuth.getIdNUm());
                // send a local file if present, otherwise the stored value as is
                if(!TextUtils.isEmpty(personnelAuth.getIdCardFront())) {
                    File file = new File(personnelAuth.getIdCardFront());
                    // Here the test is whether the file exists on the device, not the leading "/"
                    // used by submitTeamAuth; a path with no file behind it is sent as a plain
                    // string field instead.
                    if(file.exists()) {
                        params.put("id_card_front", file);
                    } else {
                        params.put("id_card_front", personnelAuth.getIdCardFront());
                    }
                }
                if(!TextUtils.isEmpty(personnelAuth.getIdCardBack())) {
                    File file = new File(personnelAuth.getIdCardBack());
                    if(file.exists()) {
                        params.put("id_card_back", file);
                    } else {
                        params.put("id_card_back", personnelAuth.getIdCardBack());
                    }
                }
                params.put("duty", personnelAuth.getDuty());

                RequestBuilder.create()
                        .post("http://api.app.example/club/auth/member_auth")
                        .setParams(params)
                        .setResponseClass(PersonnelAuthResponse.class)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                // Result handling matches submitTeamAuth: data on success, a
                                // ResponseException on a server failure, and plain completion on a
                                // network error.
                                if(response.isSuccess()) {
                                    PersonnelAuth data = (PersonnelAuth) response.getData();
                                    if(data != null) {
                                        emitter.onNext(data);
                                    }
                                } else {
                                    emitter.onError(new ResponseException(response));
                                }
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

}
