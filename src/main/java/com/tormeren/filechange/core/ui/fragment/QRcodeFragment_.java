/*
 * Binds the views and clicks of QRcodeFragment through the AndroidAnnotations notifier. onCreate
 * registers this fragment on its own notifier, and onCreateView keeps the root view. onViewCreated
 * then fires the notifier, so onViewChanged looks up the five views and wires the three tabs to
 * their selection methods. It also wires tv_select to building and saving the code, and then calls
 * afterview. onDestroyView drops every view reference, so the next view creation binds again from
 * scratch. builder() creates instances that carry arguments.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRcodeFragment_
    extends QRcodeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the root view. It is null before onCreateView and after onDestroyView, which makes
     * internalFindViewById return null in those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ current while init_ registers this
        // fragment. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins. Otherwise qrcode_frag is inflated without being
        // attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.qrcode_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view tree be freed. The tabs, tv_select and add_content are
        // found again in the next onViewChanged.
        contentView_ = null;
        tv_erweima = null;
        tv_wangzhi = null;
        tv_wenben = null;
        tv_select = null;
        add_content = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after contentView_ is set, so every lookup in onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.tormeren.filechange.core.ui.fragment.QRcodeFragment_ .FragmentBuilder_ builder() {
        return new com.tormeren.filechange.core.ui.fragment.QRcodeFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put. putBean with the same class replaces the
        // earlier bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_erweima = ((TextView) hasViews.internalFindViewById(R.id.tv_erweima));
        tv_wangzhi = ((TextView) hasViews.internalFindViewById(R.id.tv_wangzhi));
        tv_wenben = ((TextView) hasViews.internalFindViewById(R.id.tv_wenben));
        tv_select = ((TextView) hasViews.internalFindViewById(R.id.tv_select));
        // add_content must be bound here, because tv_select reads its text directly.
        add_content = ((EditText) hasViews.internalFindViewById(R.id.add_content));
        {
            // Each view is looked up again, and a missing id leaves that view without a listener.
            // The tabs map to setSelect values 1, 2 and 3 for tv_wenben, tv_wangzhi and
            // tv_erweima.
            View view_tv_wenben = hasViews.internalFindViewById(R.id.tv_wenben);
            if (view_tv_wenben!= null) {
                view_tv_wenben.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tv_wenben();
                    }

                }
                );
            }
        }
        {
            View view_tv_wangzhi = hasViews.internalFindViewById(R.id.tv_wangzhi);
            if (view_tv_wangzhi!= null) {
                view_tv_wangzhi.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tv_wangzhi();
                    }

                }
                );
            }
        }
        {
            View view_tv_erweima = hasViews.internalFindViewById(R.id.tv_erweima);
            if (view_tv_erweima!= null) {
                view_tv_erweima.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tv_erweima();
                    }

                }
                );
            }
        }
        {
            View view_tv_select = hasViews.internalFindViewById(R.id.tv_select);
            if (view_tv_select!= null) {
                // A tap here builds the QR code from add_content's current text, saves it and
                // notifies the listener.
                view_tv_select.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tv_select();
                    }

                }
                );
            }
        }
        // Called after all bindings, because setSelect uses the three tab views without null
        // checks.
        afterview();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, QRcodeFragment>
    {


        @Override
        public QRcodeFragment build() {
            QRcodeFragment_ fragment_ = new QRcodeFragment_();
            // Attaches the arguments collected on the builder, but returns the object typed as
            // QRcodeFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
