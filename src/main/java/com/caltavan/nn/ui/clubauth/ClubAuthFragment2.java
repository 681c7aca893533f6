/*
 * Base fragment for a multi-field authentication form whose fields are the InputOptionTemplate
 * views placed directly in its root layout. onCreate reads the display mode from the arguments and
 * the shared Club and PersonnelAuth objects from GlobalStore; onViewCreated then collects the
 * fields, wires one shared click handler, and hands off to the subclass init method for that mode.
 * Text and number fields are edited in a TransferOptionFragment, while image fields go through the
 * camera-permission and image-picking callbacks of the base class, with pendingTemplate linking
 * the request to the result. Each completed edit calls onDataChanged. Static helpers find or clear
 * the checked team and member on the shared Club.
 */
package com.caltavan.nn.ui.clubauth;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.InputOptionTemplate;

import java.util.ArrayList;
import java.util.List;

public abstract class ClubAuthFragment2 extends ClubAuthBaseFragment{
    public static final int TYPE_INPUT = 1;
    public static final int TYPE_RESUBMIT = 2;
    public static final int TYPE_PREVIEW = 3;

    public static final String CLUB_SIGN_UP_KEY = "sigin_up_club";
    public static final String CLUB_AUTH_INFO_KEY = "club_auth_info";

    /**
     * Mode for this screen, one of the TYPE_ constants; onViewCreated reads it to pick the init
     * method and the field display mode.
     */
    protected int type;
    /**
     * Rebuilt on every onViewCreated from the root view's direct children, so it only holds fields
     * of the current view.
     */
    protected List<InputOptionTemplate> templates = new ArrayList<>();
    protected Club club;
    protected PersonnelAuth personnelAuth;
    protected TemplateTitle titleView;
    protected ProgressBar progressBar;

    private View.OnClickListener moreListener;
    /**
     * Field that started an image request; both image callbacks read it and then reset it to null,
     * so a late or repeated result is ignored.
     */
    private InputOptionTemplate pendingTemplate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to TYPE_INPUT, but with no arguments bundle the type keeps
            // its current value, which is 0 unless setType was called first.
            this.type = bundle.getInt("type", TYPE_INPUT);
        }

        club = (Club) GlobalStore.get(CLUB_SIGN_UP_KEY);
        personnelAuth = (PersonnelAuth) GlobalStore.get(CLUB_AUTH_INFO_KEY);
    }

    @Nullable
    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initInputMode();
    protected abstract void initResubmitMode();
    protected abstract void initPreviewMode();
    protected abstract void onDataChanged();

    /**
     * Returns the first field whose key matches, or null when none does; key must be non-null
     * because equals is called on it.
     */
    protected InputOptionTemplate findTemplate(String key) {
        for (InputOptionTemplate template: templates) {
            if (key.equals(template.getKey())) {
                return template;
            }
        }

        return null;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.templateTitle);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Re-applies a listener that setMoreListener may have stored before the title view
        // existed.
        setMoreListener(moreListener);

        progressBar = view.findViewById(R.id.progress);

        // Assumes the inflated root is a ViewGroup; fields nested deeper than its direct children
        // are not collected.
        ViewGroup mainContent = (ViewGroup) view;
        templates.clear();

        for (int i = 0; i < mainContent.getChildCount(); i++) {
            View child = mainContent.getChildAt(i);
            if (child instanceof InputOptionTemplate) {
                templates.add((InputOptionTemplate) child);
            }
        }

        View.OnClickListener clickListener = null;
        for (InputOptionTemplate template: templates) {
            // A single listener instance is created lazily and shared by every field, since it
            // reads the clicked field from the view it receives.
            if (clickListener == null) {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputOptionTemplate template = (InputOptionTemplate) v;
                        onTemplateClick(template.getKey(), template);
                    }
                };
            }

            template.setClickable(true);
            template.setOnClickListener(clickListener);
            template.setMode(type == TYPE_PREVIEW ? InputOptionTemplate.DisplayMode.PREVIEW : InputOptionTemplate.DisplayMode.INPUT);
        }

        // Any type other than the three constants, such as 0, runs no init method, but the fields
        // are still set to INPUT mode.
        switch (type) {
            case TYPE_INPUT:
                initInputMode();
                break;

            case TYPE_RESUBMIT:
                initResubmitMode();
                break;

            case TYPE_PREVIEW:
                initPreviewMode();
                break;
        }

        // Runs after the mode-specific init so that values it filled in count toward enabling the
        // more action.
        refreshMoreButton();
    }

    /**
     * Safe to call before or after the view exists: the listener is stored, and applied to the
     * title now only if it is already present.
     */
    public void setMoreListener(View.OnClickListener listener) {
        this.moreListener = listener;
        if (this.titleView != null) {
            this.titleView.setMoreTextAction(this.moreListener);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Text and number fields open the input dialog, while image fields record the pending field
     * and ask for camera permission; any other input type is ignored.
     */
    protected void onTemplateClick(String key, InputOptionTemplate template) {
        final InputOptionTemplate.InputType type = template.getType();

        if (type == InputOptionTemplate.InputType.TEXT) {
            showInputDialog(type, template);
        } else if (type == InputOptionTemplate.InputType.IMAGEFILE) {
            pendingTemplate = template;
            requestCameraPermission();
        } else if (type == InputOptionTemplate.InputType.NUM) {
            showInputDialog(type, template);
        }
    }

    /**
     * NUM only adds numeric input; both types start from the field's current text and write the
     * result back only through the more action.
     */
    private void showInputDialog(InputOptionTemplate.InputType inputType, final InputOptionTemplate template) {
        final TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = template.getTitle();
        options.hint = "请在这里输入";
        options.text = template.getText();
        options.hideNumber = true;

        if (inputType == InputOptionTemplate.InputType.NUM) {
            options.numericInput = true;
        }

        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);

        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionFragment.goBack();
            }
        });

        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the keyboard is hidden and the text stored before the input
                // fragment closes, and onDataChanged runs last so it sees the new value.
                KeyboardUtils.hideKeyboard(getActivity());
                template.setText(optionFragment.getInputText());
                optionFragment.goBack();
                onDataChanged();
            }
        });
    }

    @Override
    protected void onImagesSelected(ArrayList<String> results) {
        // Only the first path of the selection is kept as the field's value; the shown text
        // becomes a fixed non-empty label so refreshMoreButton counts the field as filled.
        if (pendingTemplate != null && !isCollectionEmpty(results)) {
            pendingTemplate.setText("已上传");
            pendingTemplate.setTextColor(getResources().getColor(R.color.color_primary));
            pendingTemplate.setValue(results.get(0));
            onDataChanged();
        }

        pendingTemplate = null;
    }

    @Override
    protected void onImageSelected(String imagePath, Uri uri) {
        if (pendingTemplate != null && uri != null) {
            // The stored path is resolved from the image helper's output Uri rather than the Uri
            // passed in, which only has to be non-null.
            Uri imageUri = getImageHelper().getOutputUri();
            pendingTemplate.setText("已上传");
            pendingTemplate.setTextColor(getResources().getColor(R.color.color_primary));
            pendingTemplate.setValue(DocumentPathResolver.getFilePath(getContext(), imageUri));
            onDataChanged();
        }

        pendingTemplate = null;
    }

    /**
     * A non-empty value shows the fixed label and keeps the value separately; an empty or null
     * value clears both text and value, leaving the field unfilled.
     */
    protected void fillTemplate(InputOptionTemplate template, String value) {
        if (!TextUtils.isEmpty(value)) {
            template.setText("已上传");
            template.setTextColor(getResources().getColor(R.color.color_primary));
            template.setValue(value);
        } else {
            template.setText(value);
            template.setValue(value);
        }
    }

    /**
     * Enables the more action only when every field has non-empty text; an empty field list counts
     * as all filled. Requires titleView, so call it only after onViewCreated.
     */
    protected void refreshMoreButton() {
        boolean allFilled = true;
        for (InputOptionTemplate optionTemplate: templates) {
            if (TextUtils.isEmpty(optionTemplate.getText())) {
                allFilled = false;
                break;
            }
        }

        if (allFilled) {
            titleView.setEnabledMore(true);
            titleView.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            titleView.setEnabledMore(false);
            // Fixed grey colour for the disabled state.
            titleView.setMoreTextColor(0xffd0d0d0);
        }
    }

    public static void clearTeamChecks() {
        Club club = (Club) GlobalStore.get(CLUB_SIGN_UP_KEY);

        if (club != null && club.getTeams() != null) {
            for (ClubTeam team: club.getTeams()) {
                team.check(false);
            }
        }
    }

    /**
     * Only the members of the first checked team are cleared; nothing happens when no team is
     * checked.
     */
    public static void clearMemberChecks() {
        ClubTeam checkedTeam = findCheckedTeam();

        if (checkedTeam != null) {
            for (ClubMember clubMember: checkedTeam.getMembers()) {
                clubMember.check(false);
            }
        }
    }

    /**
     * Returns the first checked team in list order, or null when there is no club, no team list or
     * no checked team.
     */
    public static ClubTeam findCheckedTeam() {
        Club club1 = (Club) GlobalStore.get(CLUB_SIGN_UP_KEY);

        if (club1 != null && club1.getTeams() != null) {
            for (ClubTeam team: club1.getTeams()) {
                if (team.isCheck()) {
                    return team;
                }
            }
        }

        return null;
    }

    /**
     * Looks only inside the first checked team and returns its first checked member, or null.
     */
    public static ClubMember findCheckedMember() {
        ClubTeam team = findCheckedTeam();

        if (team != null) {
            for (ClubMember member: team.getMembers()) {
                if (member.isCheck()) {
                    return member;
                }
            }
        }

        return null;
    }

    /**
     * The listener runs when the dialog is dismissed, including through the positive button, which
     * has no click handler of its own.
     */
    protected void showSubmitSuccessDialog(DialogInterface.OnDismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("提交成功！我们的工作人员会在1到3个工作日内对您提交的认证资料进行审核，审核结果我们会以私信形式回复当前账号，请密切关注您的私信接收情况。 ");
        builder.setPositiveButton("知道了", null);
        builder.create();
        builder.setOnDismissListener(listener);
        builder.show();
    }

    /**
     * True only when every bit of flag is set in value; for example value 6 and flag 2 gives 6 & 2
     * = 2, true, while flag 3 gives 6 & 3 = 2, false. A flag of 0 is always true.
     */
    public boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
