/*
 * Edits the delivery address attached to one product's cart entry, full screen over the current
 * activity. On view creation it fills the form from the cart entry's saved address, resolving
 * stored province, city and county ids through the local area tree, then keeps the title bar's
 * confirm action enabled only while all six inputs are non-empty. The three area views open a list
 * dialog of the children of the level above, and the chosen Address objects are held in fields
 * that both the pickers and the save path read. Confirming validates the phone, sends the address
 * to the server, writes it into the cart entry and closes the fragment.
 */
package com.caltavan.nn.ui.shop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AddressAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Address;
import com.caltavan.nn.entity.SPAddress;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.utils.AreaSelectListener;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.presenter.common.CartManager;
import com.caltavan.nn.presenter.common.CartManager.CartItem;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;

/**
 * 商品地址
 */
public class UISPOrderDetailsAddressFragment extends BaseFragment {
    @Bind(R.id.sp_order_user_name)
    EditText etOrderUserName;
    @Bind(R.id.sp_order_user_phone)
    EditText etOrderUserPhone;
    @Bind(R.id.sp_order_user_province)
    TextView tvOrderUserProvince;
    @Bind(R.id.sp_order_user_city)
    TextView tvOrderUserCity;
    @Bind(R.id.sp_order_user_county)
    TextView tvOrderUserCounty;
    @Bind(R.id.sp_order_user_address)
    EditText etOrderUserAddress;
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    /**
     * Currently chosen area nodes, one per level; city is only pickable once province is set, and
     * county only once city is set, because each picker lists the children of the level above.
     */
    private Address province;
    private Address city;
    private Address county;
    private String productId;

    /**
     * Adds the fragment over android.R.id.content and puts the transaction on the back stack, so
     * goBack or the system back key removes it and shows the caller again; the product id travels
     * in the arguments under the key that onCreate reads.
     */
    public static void openAddressFragment(Fragment fragment,String productId){
        Bundle arguments=new Bundle();
        arguments.putString("productid",productId);
        UISPOrderDetailsAddressFragment addressFragment=new UISPOrderDetailsAddressFragment();
        addressFragment.setArguments(arguments);
        FragmentTransaction transaction=fragment.
                getFragmentManager().beginTransaction();
        transaction.add(android.R.id.content,addressFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through openAddressFragment or otherwise given
        // arguments; with no arguments getArguments returns null and this line throws.
        Bundle bundle=getArguments();
        productId=bundle.getString("productid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_order_details_address, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading runs before refreshConfirmButton so the confirm state reflects a pre-filled
        // form; with no saved address every field stays empty and the action starts disabled.
        loadSavedAddress();
        refreshConfirmButton();
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs an existing cart entry for productId; if none exists, or any field
                // is empty, the tap does nothing at all.
                CartItem cartItem = CartManager.getInstance().find(productId);
                if (cartItem != null) {
                    if(isFormComplete()){
                        SPAddress address=cartItem.getAddress();
                        // A cart entry without an address gets a fresh SPAddress, which only
                        // reaches the cart through updateAddress below.
                        if(address==null){
                            address=new SPAddress();
                        }
                        String name=etOrderUserName.getText().toString();
                        String phone=etOrderUserPhone.getText().toString();
                        String province2=tvOrderUserProvince.getText().toString();
                        String city=tvOrderUserCity.getText().toString();
                        String county=tvOrderUserCounty.getText().toString();
                        String detailAddress=etOrderUserAddress.getText().toString();
                        address.setName(name);
                        address.setPhone(phone);
                        // Area ids are taken from the chosen Address nodes, not from the displayed
                        // text, and a level left null keeps whatever id the address already had.
                        if(UISPOrderDetailsAddressFragment.this.province!=null){
                            address.setProvince(UISPOrderDetailsAddressFragment.this.province.getId());
                        }
                        if(UISPOrderDetailsAddressFragment.this.city!=null){
                            address.setCity(UISPOrderDetailsAddressFragment.this.city.getId());
                        }
                        if(UISPOrderDetailsAddressFragment.this.county!=null){
                            address.setCounty(UISPOrderDetailsAddressFragment.this.county.getId());
                        }
                        KeyboardUtils.hideKeyboard(etOrderUserPhone);
                        // An invalid phone shows a toast and keeps the fragment open so the user
                        // can correct it; nothing is sent and the cart is not updated.
                        if(!CommonUtils2.isPhoneNumber(phone)){
                            ToastUtils.show(getContext(),"电话号码不正确");
                        }else {
                            address.setAddress(detailAddress);
                            // submitAddress is asynchronous and only queues the request, so the
                            // cart update and goBack happen straight away without waiting for the
                            // server reply.
                            submitAddress();
                            CartManager.getInstance().updateAddress(productId,address);
                            goBack();
                        }
                    }
                }
            }
        });
        // Only the three free-text inputs get this watcher; the area text views change solely in
        // picker callbacks, which call refreshConfirmButton themselves.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etOrderUserName.addTextChangedListener(textWatcher);
        etOrderUserPhone.addTextChangedListener(textWatcher);
        etOrderUserAddress.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the form from the cart entry's saved address by walking the area tree top down: the
     * province is looked up among the root's children by id, the city among that province's
     * children, and the county among that city's children.
     */
    private void loadSavedAddress() {
        CartItem cartItem = CartManager.getInstance().find(productId);
        if (cartItem != null) {
            if (cartItem.getAddress() != null) {
                SPAddress address = cartItem.getAddress();
                etOrderUserName.setText(address.getName());
                etOrderUserPhone.setText(address.getPhone());
                Address addressTree = DatabaseHelper.loadAddressTree();
                if (addressTree != null) {
                    province = DatabaseHelper.findAddressInList(addressTree.getChilds(), address.getProvince());
                }
                // Each level is resolved only when its parent was found; for example, if the saved
                // city id is not under the found province, the province text shows but city and
                // county stay blank, so the form remains incomplete until they are picked again.
                if (province != null) {
                    city = DatabaseHelper.findAddressInList(province.getChilds(), address.getCity());
                    tvOrderUserProvince.setText(province.getArea_name());
                }
                if (city != null) {
                    county = DatabaseHelper.findAddressInList(city.getChilds(), address.getCounty());
                    tvOrderUserCity.setText(city.getArea_name());
                }
                if (county != null) {
                    tvOrderUserCounty.setText(county.getArea_name());
                }
                etOrderUserAddress.setText(address.getAddress());
                refreshConfirmButton();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.sp_order_user_province, R.id.sp_order_user_city, R.id.sp_order_user_county})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sp_order_user_province:
                showAreaPicker(DatabaseHelper.loadAddressTree(), new AreaSelectListener<Address>() {
                    @Override
                    public void onResult(Address address) {
                        // The identity check means reselecting the same province keeps the city
                        // and county text, while a different province blanks both, which disables
                        // confirm until they are chosen again.
                        if(province!=address) {
                            province = address;
                            tvOrderUserProvince.setText(province.getArea_name());
                            tvOrderUserCity.setText("");
                            tvOrderUserCounty.setText("");
                        }
                        refreshConfirmButton();
                    }
                });
                break;
            case R.id.sp_order_user_city:
                // A tap on city does nothing until a province with at least one child is chosen;
                // county below follows the same rule against city.
                if (province != null && !isCollectionEmpty(province.getChilds())) {
                    showAreaPicker(province, new AreaSelectListener<Address>() {
                        @Override
                        public void onResult(Address address) {
                            if(city!=address) {
                                city = address;
                                tvOrderUserCity.setText(city.getArea_name());
                                tvOrderUserCounty.setText("");
                            }
                            refreshConfirmButton();
                        }
                    });
                }
                break;
            case R.id.sp_order_user_county:
                if (city != null && !isCollectionEmpty(city.getChilds())) {
                    showAreaPicker(city, new AreaSelectListener<Address>() {
                        @Override
                        public void onResult(Address address) {
                            // County is the last level, so no lower text needs clearing and the
                            // value is always replaced.
                            county = address;
                            tvOrderUserCounty.setText(county.getArea_name());
                            refreshConfirmButton();
                        }
                    });
                }
                break;
        }
    }

    /**
     * The confirm action is the title bar's txt_more view; when disabled it is also drawn at half
     * opacity as a visual cue.
     */
    private void refreshConfirmButton() {
        TextView btn = templateTitle.findViewById(R.id.txt_more);
        if (isFormComplete()) {
            btn.setEnabled(true);
            btn.setAlpha(1.0f);
        } else {
            btn.setEnabled(false);
            btn.setAlpha(0.5f);
        }
    }

    /**
     * Complete means all six inputs, including the three area labels, hold non-empty text; empty
     * label text, as set after a parent change, counts as missing.
     */
    private boolean isFormComplete() {
        return !(TextUtils.isEmpty(etOrderUserName.getText()) ||
                TextUtils.isEmpty(etOrderUserPhone.getText()) ||
                TextUtils.isEmpty(tvOrderUserProvince.getText()) ||
                TextUtils.isEmpty(tvOrderUserCity.getText()) ||
                TextUtils.isEmpty(tvOrderUserCounty.getText()) ||
                TextUtils.isEmpty(etOrderUserAddress.getText()));
    }

    /**
     * 展示地址选框
     */
    private void showAreaPicker(Address address, final AreaSelectListener<Address> listener) {
        // The dialog layout has a parent list and a child list, but only the parent list is shown
        // here, listing the children of the given node.
        View view = inflateLayoutStandalone(R.layout.dialog_address);
        ListView parent = view.findViewById(R.id.address_parent);
        final ListView child = view.findViewById(R.id.address_child);
        child.setVisibility(View.GONE);

        // 重新计算dialog高度
        parent.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());

        // A null node, such as when the area tree could not be loaded, ends here and no dialog
        // appears.
        if (address == null) {
            return;
        }
        List<Address> addresses = address.getChilds();

        final AddressAdapter adapter = new AddressAdapter(getActivity());
        adapter.setItems(addresses);
        // 找到就选上
        Address current = currentChoiceUnder(address);
        if (current != null) {
            adapter.setSelectedPosition(adapter.findPosition(current.getId()));
        }
        parent.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // Not cancelable, so the dialog closes only through its two buttons; cancel returns no
        // result and leaves all choices unchanged.
        builder.setCancelable(false);
        builder.setTitle(R.string.user_address_selected_title);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Address selected = adapter.getSelectedItem();
                if (listener != null) {
                    listener.onResult(selected);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // The window height is set from the same 152 dp value before show so the dialog is sized
        // to the list.
        dialog.getWindow().getAttributes().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());

        // 设置点击事件
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Address address = (Address) adapter.getItem(position);
            }
        });

        dialog.show();
    }
    /**
     * Maps the node whose children are being listed to the choice stored for that level: picking
     * under the current city returns the county, under the current province returns the city, and
     * any other node, such as the tree root, returns the province.
     */
    private Address currentChoiceUnder(Address parent) {
        if (parent == city) {
            return county;
        }
        if (parent == province) {
            return city;
        }
        return province;
    }

    private void submitAddress(){
        String name=etOrderUserName.getText().toString();
        String phone=etOrderUserPhone.getText().toString();
        tvOrderUserProvince.getText().toString();
        tvOrderUserCity.getText().toString();
        tvOrderUserCounty.getText().toString();
        String detailAddress=etOrderUserAddress.getText().toString();
        // The request sends area ids from the chosen nodes rather than the displayed names, and
        // leaves out any level that is still null.
        RequestParams params=RequestParams.create();
        params.put("name",name);
        params.put("phone",phone);
        if(province!=null){
            params.put("province",province.getId());
        }
        if(city!=null){
            params.put("city",city.getId());
        }
        if(county!=null){
            params.put("county",county.getId());
        }
        params.put("address",detailAddress);
        RequestBuilder builder=RequestBuilder.create(getActivity());
        // The reply is parsed as UserResponse, which is why the success branch below can cast the
        // generic Response.
        builder.get("https://api.example/order/top/edit_address")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // On success with a signed-in user, only the order address from the
                        // returned user is copied onto the session user, and login stores that
                        // updated user; a failed response shows the server's message instead.
                        if(response.isSuccess()) {
                            if(UserSession.isLoggedIn()) {
                                User user = ((UserResponse) response).getUser();
                                User current = UserSession.getCurrentUser();
                                current.setOrderAddress(user.getOrderAddress());
                                UserSession.login(current);
                            }
                        }else{
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });

    }
}
