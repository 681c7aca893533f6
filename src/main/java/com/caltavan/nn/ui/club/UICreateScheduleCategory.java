/*
 * Shows an overlay screen for creating or editing a club's schedule category: a name plus one
 * colour chosen from the SelectColorView children of colorRoot. showCreate or showEdit puts the
 * club (and, for an edit, the category) into the arguments and adds the fragment over
 * android.R.id.content. onCreate reads them back, and onViewCreated themes the title, wires the
 * text, focus and colour listeners and preselects the edited category's name and colour.
 * Submitting posts the name and colour and, when editing, the category id; delete posts only the
 * id. Each successful result goes to OnCategoryChangeListener when one is set, otherwise the
 * fragment removes itself with dismiss.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ScheduleCategory;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.ScheduleCategoryResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.SelectColorView;

import com.caltavan.nn.utils.ScreenUtils;
public class UICreateScheduleCategory extends BaseFragment implements SelectColorView.OnColorClickListener {

    @Bind(R.id.title)
    TemplateTitle title;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.name_num)
    TextView nameNum;
    @Bind(R.id.color_root)
    RelativeLayout colorRoot;
    @Bind(R.id.delete)
    TextView delete;
    @Bind(R.id.root)
    LinearLayout root;
    /**
     * Both are read from the arguments in onCreate; category is null in create mode and non-null
     * in edit mode, which switches the delete button, the colour preselection and the "id" request
     * parameter.
     */
    private Club club;
    private ScheduleCategory category;
    /**
     * Set only through setListener; when it is null, the back, save and delete paths call dismiss
     * instead.
     */
    private OnCategoryChangeListener listener;


    /**
     * Index of the selected child inside colorRoot, or -1 while none is chosen; the same index
     * picks the string from R.array.select_color, so that array must list colours in the same
     * order as the children.
     */
    private int selectedColor = -1;

    /**
     * Only the club goes into the arguments, so category stays null and the screen opens in create
     * mode; commitAllowingStateLoss lets the add run even after the host has saved its state, at
     * the cost of the change possibly not being restored.
     */
    public static UICreateScheduleCategory showCreate(Fragment fragment, Club club, OnCategoryChangeListener listener) {
        UICreateScheduleCategory fm = new UICreateScheduleCategory();
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        fm.setListener(listener);
        fm.setArguments(bundle);
        fragment.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fm)
                .commitAllowingStateLoss();
        return fm;
    }

    /**
     * Same as showCreate but also stores the category, which puts the screen into edit mode.
     */
    public static UICreateScheduleCategory showEdit(Fragment fragment, Club club, ScheduleCategory category, OnCategoryChangeListener listener) {
        UICreateScheduleCategory fm = new UICreateScheduleCategory();
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putSerializable("category", category);
        fm.setListener(listener);
        fm.setArguments(bundle);
        fragment.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fm)
                .commitAllowingStateLoss();
        return fm;
    }

    /**
     * 取消
     */
    public boolean dismiss() {
        // Returns true once the removal is committed and false when the fragment has no
        // FragmentManager, for example before it is attached.
        boolean result = false;
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (transaction != null) {
                transaction.remove(this)
                        .commitAllowingStateLoss();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializable returns null for the missing "category" key in create mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
            category = (ScheduleCategory) bundle.getSerializable("category");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ui_create_schedule_category, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From Lollipop on, root is pushed down by the status bar height as a top margin; the cast
        // requires root's parent to be a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) root.getLayoutParams();
            lp.topMargin = ScreenUtils.getStatusBarHeight(getContext());
        }
        // Runs first, so the back listener set right after this call is the last one installed on
        // the title.
        applyClubColours(club);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The counter shows 10 minus the current length, e.g. "abc" shows 7; an empty name hides
        // it with INVISIBLE, which keeps its layout space.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = name.getText();
                if (!TextUtils.isEmpty(editable)) {
                    nameNum.setVisibility(View.VISIBLE);
                    int l = 10 - editable.length();
                    nameNum.setText(String.valueOf(l));
                } else {
                    nameNum.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // For an edit, each child whose colour equals the category colour (hex string prefixed
        // with "#") is selected, so with several matches the last index wins; Color.parseColor
        // throws IllegalArgumentException on an unparseable colour.
        int n = colorRoot.getChildCount();
        for (int i = 0; i < n; i++) {
            SelectColorView child = (SelectColorView) colorRoot.getChildAt(i);
            if (category != null && Color.parseColor("#" + category.getColour()) == child.getColor()) {
                child.setSelect(true);
                selectedColor = i;
            }
            child.setOnSelectListener(this);
        }
        // While focused the counter follows whether the name is empty; losing focus always hides
        // it.
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (name != null && nameNum != null) {
                    if (hasFocus) {
                        if (TextUtils.isEmpty(name.getText())) {
                            nameNum.setVisibility(View.INVISIBLE);
                        } else {
                            nameNum.setVisibility(View.VISIBLE);
                        }
                    } else {
                        nameNum.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // setText fires the text watcher added above, which would make the counter visible, so
        // GONE is applied after it; delete is shown only in edit mode.
        if (category != null) {
            name.setText(category.getName());
            nameNum.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing, with no message, while the name is empty or no colour is selected.
     */
    private void submit() {
        Editable editable = name.getText();
        if (!TextUtils.isEmpty(editable) && selectedColor != -1) {
            RequestParams params = RequestParams.create();
            // The request sends the string at selectedColor, e.g. index 2 sends the third entry of
            // R.array.select_color.
            String[] colors = getResources().getStringArray(R.array.select_color);
            if (club != null) {
                params.put("club_id", club.getId());
            }
            params.put("name", editable.toString());
            params.put("colour", colors[selectedColor]);
            // The category id is sent only in edit mode.
            if (category != null) {
                params.put("id", category.getId());
            }
            RequestBuilder.create(this)
                    .post("http://club.app.example/club/schedule/set_category")
                    .setParams(params)
                    .setResponseClass(ScheduleCategoryResponse.class)
                    .send(new ResultCallback<Response>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            // The isAdded check stops work in callbacks that arrive after the
                            // fragment has been removed.
                            if (!isAdded()) return;
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response response) {
                            super.onFormSuccess(request, response);
                            if (!isAdded()) return;
                            // The saved category is taken from the response data; when the request
                            // fails or the data is null the screen stays open unchanged.
                            if (response.isSuccess() && response instanceof ScheduleCategoryResponse) {
                                ScheduleCategory category = (ScheduleCategory) response.getData();
                                if (category != null) {
                                    if (listener != null) {
                                        listener.onCategorySaved(category);
                                    } else {
                                        dismiss();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Works like a radio group: the child whose view id matches is selected and its index stored,
     * and every other child is deselected.
     */
    @Override
    public void onClick(int id) {
        int n = colorRoot.getChildCount();
        for (int i = 0; i < n; i++) {
            SelectColorView child = (SelectColorView) colorRoot.getChildAt(i);
            if (child.getId() == id) {
                selectedColor = i;
                child.setSelect(true);
            } else {
                child.setSelect(false);
            }
        }
    }

    public void setListener(OnCategoryChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reached through the delete view, which is visible only in edit mode.
     */
    @OnClick(R.id.delete)
    public void onViewClicked() {
        deleteCategory();
    }

    /**
     * 删除分类
     */
    private void deleteCategory() {
        // The id is added only when a category exists; in create mode the request goes out with no
        // id.
        RequestParams params = RequestParams.create();
        if (category != null) {
            params.put("id", category.getId());
        }
        RequestBuilder.create(this)
                .setParams(params)
                .post("http://club.app.example/club/schedule/delete_category")
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!isAdded()) return;
                        ToastUtils.show(getContext(), "删除失败");
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (!isAdded()) return;
                        // The listener gets the category field, i.e. the one passed to showEdit,
                        // not data from the response.
                        if (response.isSuccess()) {
                            if (listener != null) {
                                listener.onCategoryDeleted(category);
                            } else {
                                dismiss();
                            }
                        }
                    }
                });
    }


    /**
     * 赛事分类修改监听器
     */
    public interface OnCategoryChangeListener {
        /**
         * 保存赛事分类
         *
         * @param category
         */
        public void onCategorySaved(ScheduleCategory category);

        /**
         * 删除赛事分类
         *
         * @param category
         */
        public void onCategoryDeleted(ScheduleCategory category);

        /**
         * 取消
         */
        public void onCancel();
    }

    /**
     * 应用赛事主题
     *
     * @param club
     */
    private void applyClubColours(Club club) {
        // Club colours are hex strings without "#"; both title colours are set only when the club
        // and its colour object are present, and the back listener installed here is replaced by
        // the one onViewCreated sets right after this call.
        if (club != null) {
            ClubColour colours = club.getColour();
            if (colours != null) {
                String fontColor = colours.getTitle_text_color();
                title.setThemeColor(Color.parseColor("#" + fontColor));
                title.setBackgroundColor(Color.parseColor("#" + colours.getTitle_bg_color()));
                title.setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }

        }
    }
}
