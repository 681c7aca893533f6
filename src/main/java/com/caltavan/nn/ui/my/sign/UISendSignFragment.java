/*
 * Posts a club check-in with a short text and one image, then closes its host activity with the
 * result. After the view is made, it loads image categories from the server into a three-column
 * grid and preselects the returned gold icon as the image. The user can instead pick an icon
 * through the grid or take or pick a photo, which is cropped to a square local file. imageUrl and
 * imagePath are kept exclusive, since each place that sets one nulls the other, and submitSign
 * sends nothing until one of them is set. On success it posts EventBus events, bumps the club's
 * sign count and sets RESULT_OK with the sign data.
 */
package com.caltavan.nn.ui.my.sign;

import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.SendImageAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.NetImage;
import com.caltavan.nn.entity.NetImageCategory;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Sign;
import com.caltavan.nn.entity.SignUserData;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.NetImageCategoryResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SignResponse;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.TaskDayHolder;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class UISendSignFragment extends BaseFragment implements SendImageAdapter.OnHeaderClickListener {

    /**
     * Filled by the generated binder during onCreateView and nulled in onDestroyView, so they are
     * only usable while the view exists.
     */
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.send)
    TextView send;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Read from the launch arguments; may be null, in which case no club_id is sent and no club
     * update is made.
     */
    private Club club;
    private String content;
    /**
     * A server image chosen for the sign; set from the gold icon, from a picked NetImage, or
     * cleared when a local photo is chosen.
     */
    private String imageUrl;
    /**
     * Path of a cropped local photo; when set, it is uploaded as a file instead of sending a URL.
     */
    private String imagePath;
    private PhotoHelper imagePicker;
    private SendImageAdapter adapter;

    /**
     * Puts the club and this class's name into the arguments and starts the delegate host for a
     * result; the success path of submitSign sets RESULT_OK with a "sign" extra on it.
     */
    public static void launch(Fragment from, Club club) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        args.putString("fname", UISendSignFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivityForResult(from, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflateLayout(R.layout.ui_send_sign_fragment, container, false);

        // Binding must happen here so title and recyclerView are set before onViewCreated uses
        // them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        title.setText("签到");

        // The picker helper is needed by the crop steps in handlePickerResult; openImagePicker
        // recreates it if it is still null.
        imagePicker = PhotoHelper.from(getActivity());

        loadImageCategories();

    }

    /**
     * Builds the grid with three columns; the adapter marks the gold icon as selected and reports
     * header taps back through onHeaderClick.
     */
    public void bindImageGrid(List<NetImageCategory> data, NetImage goldIcon) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        adapter = new SendImageAdapter(this, data);
        adapter.setGoldFilter(goldIcon.getIcon());
        adapter.setHeaderListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SignItemDecoration(3));
    }

    public void loadImageCategories() {
        RequestParams params = RequestParams.create();
        params.put("type", 2);

        RequestBuilder.create(getContext())
                .get("http://club.example/common/img/image_category")
                .setParams(params)
                .setResponseClass(NetImageCategoryResponse.class)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // isAdded guards against touching views after the fragment has left;
                        // errors and non-success responses leave the grid empty and imageUrl null,
                        // so send stays a no-op.
                        if (response.isSuccess() && isAdded()) {
                            if (response instanceof NetImageCategoryResponse) {

                                NetImageCategoryResponse categoryResponse = (NetImageCategoryResponse) response;
                                NetImage goldIcon = categoryResponse.getExpression();
                                List<NetImageCategory> data = (List<NetImageCategory>) response.getData();

                                // Both parts are required; the gold icon becomes the default
                                // image, which is what first lets submitSign send anything.
                                if (data != null && goldIcon != null) {
                                    UISendSignFragment.this.imageUrl = goldIcon.getIcon();
                                    UISendSignFragment.this.imagePath = null;

                                    bindImageGrid(data, goldIcon);
                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.send, R.id.close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                submitSign();
                break;
            case R.id.close:
                goBack();
                break;
        }
    }

    /**
     * Does nothing until an image has been chosen, since the server call needs either a file or a
     * URL.
     */
    private void submitSign() {
        if (imageUrl == null && imagePath == null) {
            return;
        }
        // The text field is in the grid's header (adapter position 0); it has no holder while
        // scrolled off the screen.
        RecyclerView.ViewHolder header = recyclerView.findViewHolderForAdapterPosition(0);
        EditText editText = header != null ? (EditText) header.itemView.findViewById(R.id.mEdit) : null;

        // Empty or missing text falls back to a fixed default message, so content is never sent
        // empty.
        content = editText != null ? editText.getText().toString() : null;
        if (content == null || content.isEmpty()) {
            content = "电竞之梦，点击完成";
        }

        RequestParams params = RequestParams.create();

        if (club != null) {
            params.put("club_id", club.getId());
        }

        params.put("content", content);
        // Because the two fields are exclusive, exactly one of image and url goes out: a file part
        // for a local photo or the URL of a server image.
        if (imagePath != null) {
            params.put("image", new File(imagePath));
        }
        if (imageUrl != null) {
            params.put("url", imageUrl);
        }


        if (imageUrl == null && imagePath == null) {
            return;
        }

        // The form response is parsed as SignResponse, whose data the success path casts to Sign.
        params.setReturnClass(SignResponse.class);

        ApiRequester.create(getActivity()).formResponse("http://club.example/club/top/sign", params, new ResultCallback<Response>(getActivity()) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response response) {
                super.onFormSuccess(request, response);
                // Nothing happens if the fragment has already left; after that, only the success
                // case and one specific error code produce visible output.
                if (isAdded()) {
                    if (response.isSuccess()) {


                        // Tells listeners that a daily task may have changed after the check-in.
                        EventBus.getDefault().post(new TaskDayHolder());

                        String taskGold = response.getTaskGold();
                        // Only when a gold text comes back is it toasted and the current user
                        // passed on through EventBus inside a Task callable.
                        if (!TextUtils.isEmpty(taskGold)) {
                            ToastUtils.show(UISendSignFragment.this.getContext(), taskGold);
                            Task.call(new Callable<ArrayList<Post>>() {
                                @Override
                                public ArrayList<Post> call() throws Exception {
                                    EventBus.getDefault().post(UserSession.getCurrentUser());
                                    return null;
                                }
                            });
                        }

                        // The returned sign record goes back to the caller as the "sign" extra,
                        // reusing the activity's own intent when there is one.
                        Sign sign = (Sign) response.getData();
                        SignUserData data = sign.getSign();
                        Intent intent = UISendSignFragment.this.getActivity().getIntent();
                        if (intent == null) {
                            intent = new Intent();
                        }
                        intent.putExtra("sign", data);

                        // Marks the club as signed with isSign 0 and adds one to its count, for
                        // example 5 to 6, then notifies other screens through ClubNotifier.
                        if (club != null) {
                            club.setIsSign(0);
                            club.setSignNum(club.getSignNum() + 1);
                            ClubNotifier.getInstance().updateClub(club);
                        }

                        UISendSignFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                        UISendSignFragment.this.getActivity().finish();
                    } else {
                        // Only the SRE001 code shows a message; any other failure code leaves the
                        // screen as it is with no feedback.
                        if ("SRE001".equalsIgnoreCase(response.getCode())) {
                            showToastMessage(getString(R.string.code_ser001));
                        }
                    }
                }
            }
        });
    }


    /**
     * Picker, camera and crop codes are handled first; afterwards any OK result that carries a
     * "netImage" extra switches the sign to that server image and clears a chosen photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        handlePickerResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            NetImage image = data.getParcelableExtra("netImage");
            if (image != null) {
                imageUrl = image.getIcon();
                imagePath = null;
                adapter.setGoldFilter(imageUrl);
            }
        }
    }

    /**
     * Opens a single-photo picker with camera and preview enabled under request code 1, which
     * handlePickerResult matches.
     */
    private void openImagePicker() {

        if (imagePicker == null) {
            imagePicker = PhotoHelper.from(getActivity());
        }

        PhotoHelper.createPhotoPickerBuilder()
                .setMultiSelect(false)
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .start(getContext(), this, 1);
    }


    /**
     * Code 1 is the photo picker, code 2 the camera output and code 3 the crop result; the first
     * two both lead into a crop, whose result arrives later as code 3.
     */
    private void handlePickerResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:

                if (data == null) {
                    return;
                }

                ArrayList<String> images = data.getStringArrayListExtra("datas");

                if (images != null && !images.isEmpty()) {
                    String path = images.get(0);
                    File imageFile = new File(path);
                    Uri uri = Uri.fromFile(imageFile);
                    // Crops the first chosen photo to an 800 by 800 output with a 1:1 aspect.
                    imagePicker.cropImageWithAspect(uri, 800, 800, 1, 1);
                }
                break;

            case 2:
                // The camera writes to the helper's output URI, so the photo is taken from there
                // rather than from the returned intent, and only on RESULT_OK.
                Uri photoUri = imagePicker.getOutputUri();

                if (resultCode != Activity.RESULT_OK || photoUri == null) {
                    return;
                }

                imagePicker.cropImageWithAspect(photoUri, 800, 800, 1, 1);
                break;
            case 3:
                if (data == null) {
                    return;
                }

                Uri uri = data.getData();
                if (uri != null) {

                    String path = uri.getPath();
                    if (path != null) {
                        // The cropped file becomes the sign image, the server image is dropped,
                        // and the adapter shows the local photo.
                        imagePath = path;
                        imageUrl = null;
                        adapter.setDayFilter(imagePath);
                    }
                }
                break;

        }
    }


    /**
     * The grid header is the only place that starts photo picking.
     */
    @Override
    public void onHeaderClick() {
        openImagePicker();
    }

    /**
     * signing 的item的间隔设置
     */
    public class SignItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * itemSize is the gap unit in pixels derived from the screen width; spanCount is the
         * column count used to pick each item's column.
         */
        private int itemSize;
        private int spanCount;

        /**
         * For a 1080 px wide screen: 1080 * 0.3 * 3.0 = 972, size = 108, 108 / 4 = 27.0, so
         * itemSize = 28.
         */
        public SignItemDecoration(int spanCount) {
            this.spanCount = spanCount;

            int width = getResources().getDisplayMetrics().widthPixels;

            int size = width - (int) (width * 0.3 * 3.0);

            float itemSize = size / 4.0F;

            this.itemSize = (int) (itemSize) + 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Position 0 is the header and gets no offset.
            int position = parent.getChildAdapterPosition(view);

            if (position != 0) {

                // With itemSize 28: position 3 (remainder 0) gets left 12, top 28, right 30;
                // position 4 (remainder 1) gets left 28, top 28, right 14; position 5 (remainder
                // 2) gets left 16, top 28, right 14; the bottom is always 0.
                switch (position % spanCount) {
                    case 0:
                        outRect.set(itemSize / 2 - 2, itemSize, itemSize + 2, 0);
                        break;
                    case 1:
                        outRect.set(itemSize, itemSize, itemSize / 2, 0);
                        break;
                    case 2:
                        outRect.set(itemSize / 2 + 2, itemSize, itemSize / 2, 0);
                        break;
                }

            }

        }
    }

}
