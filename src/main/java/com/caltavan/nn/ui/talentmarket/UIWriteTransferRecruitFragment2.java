/*
 * Lets the user compose a transfer recruitment post, edit each field, and publish it through
 * TransferRemoteService. The draft TransferRecruit lives in GlobalStore under
 * "key_cache_transfer_recruit", and every entry point, click handler and callback reads it back by
 * that key rather than keeping a field. The static entry points seed or replace that entry before
 * pushing this fragment, so it must exist before clicks are handled. Each edit writes into the
 * cached object and then calls refreshViews, which copies the fields into the labels and restyles
 * the submit controls. A successful save removes the entry and then either finishes the activity
 * or pops two back-stack entries.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.caltavan.nn.R;
import com.caltavan.nn.club.TransferRemoteService;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.TransferRecruitClubInfo;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.GamePickerWindow;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ToastUtils;

public class UIWriteTransferRecruitFragment2 extends BaseFragment {

    private TemplateTitle titleBar;
    private TransferRemoteService recruitApi;
    /**
     * Read only when a publish succeeds: true finishes the host activity, false pops two
     * back-stack entries instead.
     */
    public boolean finishOnPublish = true;
    /**
     * Becomes 1 only via openForEdit's "edit" argument; in that mode the title changes and top
     * club info is not fetched.
     */
    private int editMode = 0;

    /**
     * Replaces any cached draft with the recruit to edit and passes edit=1 so onCreate switches to
     * edit mode. The fragment is added over android.R.id.content and pushed on the back stack
     * under the class's simple name; commitAllowingStateLoss lets the commit go through even after
     * the activity saved its state.
     */
    public static UIWriteTransferRecruitFragment2 openForEdit(Fragment from, TransferRecruit editTransferRecruit) {
        UIWriteTransferRecruitFragment2 f = new UIWriteTransferRecruitFragment2();
        Bundle args = new Bundle();
        args.putInt("edit", 1);
        f.setArguments(args);
        GlobalStore.put("key_cache_transfer_recruit", editTransferRecruit);
        FragmentManager fm = from.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, f);
        ft.addToBackStack(UIWriteTransferRecruitFragment2.class.getSimpleName());
        ft.commitAllowingStateLoss();
        return f;
    }
    /**
     * Keeps an existing cached draft, so an unfinished post survives reopening; otherwise seeds an
     * empty recruit with empty club info so the setters have an object to write into. No arguments
     * are set, so editMode stays 0 and club info is fetched.
     */
    public static UIWriteTransferRecruitFragment2 open(Fragment from) {

        if (GlobalStore.get("key_cache_transfer_recruit") == null) {
            final TransferRecruit recruit = new TransferRecruit();
            recruit.setClubInfo(new TransferRecruitClubInfo());
            GlobalStore.put("key_cache_transfer_recruit", recruit);
        }

        UIWriteTransferRecruitFragment2 f = new UIWriteTransferRecruitFragment2();
        FragmentManager fm = from.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, f);
        ft.addToBackStack(UIWriteTransferRecruitFragment2.class.getSimpleName());
        ft.commitAllowingStateLoss();
        return f;
    }

    /**
     * 先输入招募职位名称，确定后打开填写页面
     */
    public static void promptRecruitName(final Fragment from) {
        int maxLength = 30;
        String label = "您想招募什么？";
        String hint = "输入职位名称，比如\"堡垒之夜 教练\"";

        TransferOptionFragment.Options o = new TransferOptionFragment.Options();
        o.maxLength = maxLength;
        o.label = label;
        o.hint = hint;

        // Back only closes the prompt; the cache is untouched, so a cancelled prompt leaves no
        // draft behind.
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(from, o);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionFragment.goBack();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry may have been removed since the prompt opened (a successful publish
                // removes it), so it is recreated before the name is stored and the form is
                // opened.
                TransferRecruit recruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
                if (recruit == null) {
                    recruit = new TransferRecruit();
                    recruit.setClubInfo(new TransferRecruitClubInfo());
                    GlobalStore.put("key_cache_transfer_recruit", recruit);
                }
                recruit.setRecruitName(optionFragment.getInputText());
                open(from);
            }
        });
    }

    /**
     * 先输入招募职位名称，确定后打开填写页面
     * @param finishOnPublish 为true时发布成功后关闭Activity，否则退出两层返回栈
     */
    public static void promptRecruitNameWithFlag(final Fragment from, final boolean finishOnPublish) {
        // Same flow as promptRecruitName, with a different hint and the publish behaviour passed
        // through to the opened form.
        int maxLength = 30;
        String label = "您想招募什么？";
        String hint = "输入您想招募的职位名称, 比如\"堡垒之夜 教练\"";

        TransferOptionFragment.Options o = new TransferOptionFragment.Options();
        o.maxLength = maxLength;
        o.label = label;
        o.hint = hint;

        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(from, o);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionFragment.goBack();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferRecruit recruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
                if (recruit == null) {
                    recruit = new TransferRecruit();
                    recruit.setClubInfo(new TransferRecruitClubInfo());
                    GlobalStore.put("key_cache_transfer_recruit", recruit);
                }
                recruit.setRecruitName(optionFragment.getInputText());
                UIWriteTransferRecruitFragment2 fragment = open(from);
                // finishOnPublish is read only when a publish succeeds, so assigning it after
                // open() returns still takes effect.
                fragment.finishOnPublish = finishOnPublish;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when opened through open(), leaving editMode at 0; Bundle.getInt also
        // yields 0 when the key is absent.
        Bundle args = getArguments();
        if (args != null) {
            editMode = args.getInt("edit");
        }
        // One service instance serves both submit and loadClubInfo for this fragment's lifetime.
        recruitApi = TransferRemoteService.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_transfer_recruit_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Connects the six click IDs to onClick through the generated binder; onDestroyView
        // unbinds.
        ButterKnife.bind(this, view);

        titleBar = view.findViewById(R.id.templateTitle);
        // Edit mode keeps the club info already on the recruit being edited; a new post fetches it
        // asynchronously.
        if (editMode == 1) {
            titleBar.setTitleText("修改招募信息");
            titleBar.setBackText("取消");
        } else {
            loadClubInfo();
        }
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Opens WriteTransferRecruitInfoFragment on the cached draft; updateSubmitButton enables
        // or disables the btn_more view that carries this action.
        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferRecruit recruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
                if (v == null || recruit == null) {
                    return;
                }
                WriteTransferRecruitInfoFragment.open(UIWriteTransferRecruitFragment2.this, recruit);
            }
        });
        // Fills the labels from the cache once the view exists; onResume refreshes again.
        refreshViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any of the bound IDs lands here; with no cached recruit every click is ignored, including
     * submit.
     */
    @OnClick({R.id.transfer_recruit, R.id.transfer_recruit_game, R.id.transfer_position, R.id.transfer_recruit_cq, R.id.transfer_recruit_rq, R.id.submit})
    @Override
    public void onClick(final View v) {

        final TransferRecruit recruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");

        if (recruit == null) {
            return;
        }

        // Used by the text cases to seed each prompt with the value currently shown.
        final View rootView = getView();

        super.onClick(v);
        switch (v.getId()) {
            // 职位
            case R.id.transfer_recruit: {
                // The prompt starts from the label's current text. On confirm the input is stored
                // on the captured recruit, the prompt is closed and the labels are refreshed, in
                // that order.
                final TextView txtView = rootView.findViewById(R.id.transfer_recruit_value);

                int maxLength = 30;
                String label = "您想招募什么？";
                String hintText = "输入您想招募的职位名称, 比如\"堡垒之夜 教练\"";

                TransferOptionFragment.Options options = new TransferOptionFragment.Options();
                options.maxLength = maxLength;
                options.label = label;
                options.hint = hintText;
                options.text = txtView.getText();

                final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(this, options);

                optionFragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionFragment.goBack();
                    }
                });
                optionFragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = optionFragment.getInputText();
                        recruit.setRecruitName(value);
                        optionFragment.goBack();
                        refreshViews();
                    }
                });
            }
            break;

            // 游戏
            case R.id.transfer_recruit_game: {
                // A placeholder Game named "不限" goes into two argument slots of the picker;
                // whatever Game is chosen, placeholder included, is stored on the recruit as-is
                // before the picker is dismissed.
                Game noLimit = new Game();
                noLimit.setName("不限");
                GamePickerWindow.showWithType(GamePickerWindow.DEFAULT_TYPE, this, noLimit, noLimit, new GamePickerWindow.OnGameSelectListener() {
                    @Override
                    public void onGameSelected(GamePickerWindow picker, Game game) {
                        recruit.setGame(game);
                        picker.dismiss();
                        refreshViews();
                    }
                });
            }
            break;

            // 位置
            case R.id.transfer_position: {

                // Position follows the same prompt pattern but is optional: updateSubmitButton
                // does not check it.
                final TextView txtView = rootView.findViewById(R.id.transfer_position_value);

                int maxLength = 30;
                String label = "您想招募什么位置？";
                String hintText = "输入您想招募的位置信息, 比如\"边路\"\"教练\"";

                TransferOptionFragment.Options options = new TransferOptionFragment.Options();
                options.maxLength = maxLength;
                options.label = label;
                options.hint = hintText;
                options.text = txtView.getText();

                final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(this, options);

                optionFragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionFragment.goBack();
                    }
                });
                optionFragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = optionFragment.getInputText();
                        recruit.setRecruitPosition(value);
                        optionFragment.goBack();
                        refreshViews();
                    }
                });
            }
            break;

            // 联系方式
            case R.id.transfer_recruit_cq: {

                // Contact is one of the three fields updateSubmitButton requires.
                final TextView txtView = rootView.findViewById(R.id.transfer_recruit_cq_value);

                int maxLength = 30;
                String label = "联系方式";
                String hintText = "比如\"100000001(QQ)\"\"example_user(微信)\"";

                TransferOptionFragment.Options options = new TransferOptionFragment.Options();
                options.maxLength = maxLength;
                options.label = label;
                options.hint = hintText;
                options.text = txtView.getText();

                final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(this, options);

                optionFragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionFragment.goBack();
                    }
                });
                optionFragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = optionFragment.getInputText();
                        recruit.setContact(value);
                        optionFragment.goBack();
                        refreshViews();
                    }
                });
            }
            break;

            // 要求
            case R.id.transfer_recruit_rq: {

                final TextView txtView = getView().findViewById(R.id.transfer_recruit_rq_value);

                // Requirements allow 500 characters over several lines, unlike the 30-character
                // single-line fields above.
                int maxLength = 500;
                String label = "职位要求";
                String hintText = "职位要求一般包括基本要求和职业要求。您可以在这里对您要进行招募的职位要求做一具体描述。";

                TransferOptionFragment.Options options = new TransferOptionFragment.Options();
                options.maxLength = maxLength;
                options.singleLine = false;
                options.label = label;
                options.hint = hintText;
                options.text = txtView.getText();

                final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(this, options);

                optionFragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionFragment.goBack();
                    }
                });
                optionFragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = optionFragment.getInputText();
                        recruit.setRequire(value);
                        optionFragment.goBack();
                        refreshViews();
                    }
                });
            }
            break;

            // 提交
            case R.id.submit: {
                // Always calls submit(); the required fields only change how this button and the
                // title's more button look.
                submit();
            }
            break;
        }
    }

    /**
     * Does nothing before the view exists or after the cache entry is removed.
     * TextView.setText(null) shows empty text, so unset string fields need no null check; the game
     * needs one because its name is read through getGame().
     */
    public void refreshViews() {
        View view = getView();

        TransferRecruit recruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
        if (view == null || recruit == null) {
            return;
        }

        // 职位
        TextView positionValueText = view.findViewById(R.id.transfer_recruit_value);
        positionValueText.setText(recruit.getRecruitName());

        // 游戏
        TextView gameValueText = view.findViewById(R.id.transfer_recruit_game_value);
        gameValueText.setText(recruit.getGame() == null ? "" : recruit.getGame().getName());

        // 位置
        TextView transferPositionText = view.findViewById(R.id.transfer_position_value);
        transferPositionText.setText(recruit.getRecruitPosition());

        // 联系方式
        TextView cqValueText = view.findViewById(R.id.transfer_recruit_cq_value);
        cqValueText.setText(recruit.getContact());

        // 要求
        TextView rqValueText = view.findViewById(R.id.transfer_recruit_rq_value);
        TextView rqInputText = view.findViewById(R.id.transfer_recruit_rq_input);
        rqValueText.setText(recruit.getRequire());
        // Empty requirement: the input hint is VISIBLE and the value is GONE. Non-empty, e.g. "two
        // years' experience": the value is VISIBLE and the hint becomes INVISIBLE, keeping its
        // layout space.
        rqInputText.setVisibility(TextUtils.isEmpty(rqValueText.getText()) ? View.VISIBLE : View.INVISIBLE);
        rqValueText.setVisibility(TextUtils.isEmpty(rqValueText.getText()) ? View.GONE : View.VISIBLE);

        // Runs last so the controls' state matches the fields just displayed.
        updateSubmitButton();

    }

    /**
     * Recruit name, contact and requirement are required; game and position are not. The else-if
     * chain stops at the first empty field, which gives the same result as checking all three.
     * Example: name "coach" with an empty contact yields false.
     */
    private void updateSubmitButton() {
        final TransferRecruit recruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");

        final View view = getView();
        if (view == null || recruit == null) {
            return;
        }

        Boolean availableRequires = true;

        if (TextUtils.isEmpty(recruit.getRecruitName())) {
            availableRequires = false;
        } else if (TextUtils.isEmpty(recruit.getContact())) {
            availableRequires = false;
        } else if (TextUtils.isEmpty(recruit.getRequire())) {
            availableRequires = false;
        }

        TextView submitButton = view.findViewById(R.id.submit);

        // titleBar is assigned in onViewCreated before the first refresh, so it is set whenever
        // getView() is non-null.
        View moreBtn = titleBar.findViewById(R.id.btn_more);
        TextView moreBtnText = titleBar.findViewById(R.id.txt_more);

        if (availableRequires) {
            moreBtn.setEnabled(true);
            moreBtnText.setTextColor(getColorById(R.color.color_primary));
            submitButton.setBackgroundResource(R.color.color_primary);
        } else {
            moreBtn.setEnabled(false);
            moreBtnText.setTextColor(getColorById(R.color.color_disable));
            submitButton.setBackgroundColor(0xffe0ddd9);
        }
    }

    /**
     * saveRecruit emits a Boolean outcome. onNext re-reads the cache and ignores the result if the
     * entry is already gone. A toast reports success or failure, and only success clears the draft
     * and navigates away.
     */
    private void submit() {
        final TransferRecruit recruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
        if (recruit == null) {
            return;
        }

        recruitApi.saveRecruit(recruit).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Boolean res) {
                TransferRecruit r = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
                if (r == null) {
                    return;
                }
                ToastUtils.show(res ? "发布成功" : "发布失败");
                if (res) {
                    // Removed before navigation, so the next open() starts a fresh draft even if
                    // navigation is skipped below.
                    GlobalStore.remove("key_cache_transfer_recruit");
                    // The fragment may be detached when the result arrives; the draft is already
                    // cleared, and only navigation is skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    if (finishOnPublish) {
                        getActivity().finish();
                    } else {
                        // Each popBackStack call removes one entry, so this form and the entry
                        // beneath it are both popped.
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        fm.popBackStack();
                        fm.popBackStack();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Called only for new posts; attaches the fetched club info to the cached draft. A null result
     * keeps the empty club info seeded by open(), and no refresh follows because club info is not
     * shown on this screen.
     */
    private void loadClubInfo() {
        recruitApi.fetchTopClubInfo().subscribe(new Observer<TransferRecruitClubInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(TransferRecruitClubInfo clubInfo) {
                TransferRecruit recruit = (TransferRecruit) GlobalStore.get("key_cache_transfer_recruit");
                if (recruit == null || clubInfo == null) {
                    return;
                }
                recruit.setClubInfo(clubInfo);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
