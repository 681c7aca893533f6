/*
 * Creates RecyclerView holders by reflection from the holder class named in a
 * SimpleListFragment.Arguments config, so one adapter can serve any BaseClickHolder subclass that
 * has a (Fragment, View) constructor. onCreateViewHolder inflates config.layoutRes, builds the
 * holder and gives it the config as its item listener. onBindViewHolder then sets this adapter as
 * the listener and passes the holder its position and item.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.adapter.holder.BaseClickHolder;
import com.caltavan.nn.ui.base.SimpleListFragment;

import org.ixrovio.reflect.ReflectionUtils;

import java.security.InvalidParameterException;

/**
 * 反射调用ViewHolder绑定视图
 * <p>
 * ViewHolder必须拥有两个参数的构造方法
 * public ViewHolder(Fragment fragment, View view)
 */
public class ReflectiveViewHolderAdapter extends BaseListAdapter<Object> {

    private SimpleListFragment.Arguments config;

    public ReflectiveViewHolderAdapter(Fragment fragment, SimpleListFragment.Arguments config) {
        super(fragment);
        this.config = config;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItem(config.layoutRes, parent, false);
        BaseClickHolder holder;
        try {
            Class<?>[] parameterTypes = new Class[2];
            parameterTypes[0] = Fragment.class;
            parameterTypes[1] = View.class;

            Object[] parameterValues = new Object[2];
            parameterValues[0] = getFragment();
            parameterValues[1] = itemView;

            // Any failure here is rethrown as InvalidParameterException carrying the cause. That
            // covers an unknown class, no matching constructor, or a result that is not a
            // BaseClickHolder.
            Object object = ReflectionUtils.newInstance(config.adapterClass.getName(), parameterTypes, parameterValues);
            holder = (BaseClickHolder) object;
            holder.setItemListener(config);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidParameterException("Parameter configuration error:" + e.getCause());
        }
        // The adapter's item click listener is set again from the config each time a holder is
        // created.
        setItemClickListener(config.adapterListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseClickHolder baseClickHolder = (BaseClickHolder) holder;
        baseClickHolder.setPosition(position);
        // Setting this adapter as listener on every bind replaces the config listener set at
        // creation.
        baseClickHolder.setItemListener(this);
        baseClickHolder.setData(getItem(position));
    }

}
