/*
 * Shows the order confirmation for one cart product and starts its payment. The product id comes
 * from the fragment arguments and is used to look up a CartItem in the CartManager singleton,
 * which supplies the product, price, image and delivery address. The fragment observes CartManager
 * from onCreate to onDestroy and redraws the address section on UPDATE_ADDRESS events. The views
 * are bound in onCreateView and unbound in onDestroyView. The chosen payment method decides
 * whether submit goes through an Alipay task or a WeChat handler, and each pay callback dismisses
 * the loading dialog before reporting the outcome.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.SPAddress;
import com.caltavan.nn.entity.SPProduct;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.presenter.common.CartManager;
import com.caltavan.nn.presenter.common.CartManager.CartItem;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.pay.PayTask;
import com.caltavan.nn.ui.pay.PayTaskListener;
import com.caltavan.nn.ui.pay.alipay.AlipayPayTask;
import com.caltavan.nn.ui.pay.wechat.WeChatPayHandler;
import com.caltavan.nn.utils.CommonUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UISPOrderDetailsFragment extends BaseFragment implements PayTaskListener, Observer {

    @Bind(R.id.sp_order_name)
    TextView spOrderName;
    @Bind(R.id.sp_order_phone)
    TextView spOrderPhone;
    @Bind(R.id.sp_order_address)
    TextView spOrderAddress;
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.sp_order_play)
    TextView spOrderPlay;
    @Bind(R.id.sp_order_express)
    TextView spOrderExpress;
    @Bind(R.id.sp_order_memery)
    TextView spOrderMemery;
    @Bind(R.id.sp_order_alipay)
    LinearLayout spOrderAlipay;
    @Bind(R.id.sp_order_weixin)
    LinearLayout spOrderWeixin;
    @Bind(R.id.sp_order_submit)
    TextView spOrderSubmit;
    @Bind(R.id.sp_order_address_details)
    public View sp_order_address_details;
    @Bind(R.id.sp_order_address_empty)
    public View sp_order_address_empty;
    @Bind(R.id.templateTitle)
    public TemplateTitle templateTitle;

    private String productId;
    /**
     * Holds either "alipay" or "wx". It starts as "alipay" and is changed only by the two
     * payment-option clicks.
     */
    private String paymentMethod = "alipay";

    /**
     * The fragment is added over android.R.id.content through the parent's own fragment manager
     * and put on the back stack, so pressing back removes it. The product id travels in the
     * arguments under "productid".
     */
    public static void openDetails(Fragment parent, String productId) {
        Bundle b = new Bundle();
        b.putString("productid", productId);
        UISPOrderDetailsFragment fragment = new UISPOrderDetailsFragment();
        fragment.setArguments(b);
        FragmentTransaction transaction = parent.getFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getArguments().getString("productid");
        // The observer registered here is removed in onDestroy, not onDestroyView, so it stays
        // registered while the view is torn down and rebuilt from the back stack.
        CartManager.getInstance().addObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sp_order_details, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        refreshProductView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CartManager.getInstance().deleteObserver(this);
    }

    /**
     * Only CartEvent objects with action UPDATE_ADDRESS cause work here. Other payloads and other
     * actions are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof CartManager.CartEvent) {
            CartManager.CartEvent event = (CartManager.CartEvent) o;
            switch (event.action) {
                case UPDATE_ADDRESS:
                    refreshAddressView();
                    break;
            }
        }
    }

    /**
     * Redraws the whole product section and also serves as the payment-method refresh after an
     * option click. The address section is always refreshed first. If no cart item exists for
     * productId, the name, price, check marks and image are left unchanged.
     */
    private void refreshProductView() {
        refreshAddressView();
        CartItem cartItem = CartManager.getInstance().find(productId);
        if (cartItem != null) {
            SPProduct product = cartItem.getProduct();
            cartItem.getAddress();

            name.setText(product.getName());
            // The price joins the compact-formatted gold, a plus sign, the money value and 元. For
            // example, money 5 gives "<gold>+5元". The same text fills both spOrderPlay and
            // spOrderMemery.
            String priceText = CommonUtils2.formatCompactNumber(product.getGold()) + "+" + product.getMoney() + "元";
            spOrderPlay.setText(priceText);
            spOrderMemery.setText(priceText);

            // Each payment option layout has its own child with id check. The selected one shows
            // the checkbox drawable and the other's image is cleared.
            ImageView checkalipay = spOrderAlipay.findViewById(R.id.check);
            ImageView checkweixin = spOrderWeixin.findViewById(R.id.check);
            if ("alipay".equals(paymentMethod)) {
                checkalipay.setImageResource(R.drawable.album_checkbox_true);
                checkweixin.setImageBitmap(null);
            } else {
                checkalipay.setImageBitmap(null);
                checkweixin.setImageResource(R.drawable.album_checkbox_true);
            }

            if (!isCollectionEmpty(product.getIcons())) {
                String uri = null;
                List<String> iconUris = product.getIcons();
                if (iconUris != null && iconUris.size() > 0) {
                    int imageRadius = 208;
                    // Only the first icon is loaded. The first icon "a.jpg" becomes
                    // "a.jpg?imageView2/1/w/208/h/208". Glide shows the placeholder colour until
                    // the image arrives.
                    uri = String.format("%s?imageView2/1/w/%d/h/%d", iconUris.get(0), imageRadius, imageRadius);
                }
                Glide.with(this).load(uri)
                        .placeholder(R.color.color_image_placeholder)
                        .into(icon);
            }

        }

    }

    /**
     * The filled and empty address blocks are shown one at a time. The details block is visible
     * only when the cart item exists and has an address, and the empty block is visible in every
     * other case. The name, phone and address TextViews are looked up inside
     * sp_order_address_details and shadow the bound fields of the same names.
     */
    private void refreshAddressView() {
        CartItem cartItem = CartManager.getInstance().find(productId);
        if (cartItem != null && cartItem.getAddress() != null) {
            sp_order_address_empty.setVisibility(View.GONE);
            sp_order_address_details.setVisibility(View.VISIBLE);

            TextView spOrderName = sp_order_address_details.findViewById(R.id.sp_order_name);
            TextView spOrderPhone = sp_order_address_details.findViewById(R.id.sp_order_phone);
            TextView spOrderAddress = sp_order_address_details.findViewById(R.id.sp_order_address);

            SPAddress address = cartItem.getAddress();
            spOrderName.setText(address.getName());
            spOrderPhone.setText(address.getPhone());
            spOrderAddress.setText(address.getAddressInfo());
        } else {
            sp_order_address_empty.setVisibility(View.VISIBLE);
            sp_order_address_details.setVisibility(View.GONE);
        }
    }

    /**
     * Both address views open the address editor for this product. Choosing a payment option only
     * updates paymentMethod and redraws, while submit starts the payment request.
     */
    @Override
    @OnClick({R.id.sp_order_address_details, R.id.sp_order_address_empty, R.id.sp_order_alipay, R.id.sp_order_weixin, R.id.sp_order_submit})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sp_order_address_details:
            case R.id.sp_order_address_empty:
                UISPOrderDetailsAddressFragment.openAddressFragment(this, productId);
                break;
            case R.id.sp_order_alipay:
                paymentMethod = "alipay";
                refreshProductView();
                break;
            case R.id.sp_order_weixin:
                paymentMethod = "wx";
                refreshProductView();
                break;
            case R.id.sp_order_submit:
                submitOrderPayment();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Each branch shows the loading dialog before sending, and the pay callbacks below dismiss it.
     * Alipay sends type 1 and WeChat type 2, each with the product id. Any other paymentMethod
     * value sends nothing and shows no dialog.
     */
    private void submitOrderPayment() {
        switch (paymentMethod) {
            case "alipay": {
                showLoadingDialog();
                AlipayPayTask alipayPayTask = new AlipayPayTask(this);
                alipayPayTask.setListener(this);
                RequestParams params = RequestParams.create();
                params.put("type", 1);
                params.put("id", productId);
                alipayPayTask.requestPayOrder("http://shop.example/order/top/buy", params);
            }
            break;
            case "wx": {
                showLoadingDialog();
                WeChatPayHandler weChatPayHandler = new WeChatPayHandler(this);
                weChatPayHandler.setListener(this);
                RequestParams params = RequestParams.create();
                params.put("type", 2);
                params.put("id", productId);
                weChatPayHandler.requestPayOrder("http://shop.example/order/top/buy", params);
            }
            break;
        }
    }

    private void postEmptyRunnable() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also dismisses any loading dialog still showing when the fragment resumes, so a dialog
        // left up while another screen was in front does not remain after returning.
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(PayTask payTask) {
        dismissLoadingDialog();
        // Posts the current user on EventBus so that subscribers to CurrentUserHolder receive it
        // after a successful payment.
        EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
        showToastMessage("支付成功");
        postEmptyRunnable();
    }

    @Override
    public void onPaying(PayTask payTask) {
        dismissLoadingDialog();
        // Used when the payment outcome is still pending. It only clears the dialog and tells the
        // user the result is being confirmed.
        showToastMessage("支付结果确认中");
        postEmptyRunnable();
    }

    @Override
    public void onFailed(PayTask payTask) {
        dismissLoadingDialog();
        showToastMessage("支付失败");
        postEmptyRunnable();
    }

    /**
     * A VolleyError is shown as a network error, and a server Response shows its message. Any
     * other error object only clears the dialog.
     */
    @Override
    public void onError(PayTask payTask, Object o) {
        dismissLoadingDialog();
        if (o instanceof VolleyError) {
            showNetworkError((VolleyError) o);
        } else if (o instanceof Response) {
            Response response = (Response) o;
            showToastMessage(response.getMessage());
        }
        postEmptyRunnable();
    }
}
