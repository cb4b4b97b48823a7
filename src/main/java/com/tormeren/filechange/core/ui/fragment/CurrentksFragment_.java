/*
 * Adds to CurrentksFragment the layout, view lookup and click wiring driven by the
 * AndroidAnnotations notifier. During onCreate the instance registers itself on its own notifier;
 * onCreateView inflates R.layout.currentksfrag unless the parent returns a view. onViewCreated
 * then triggers onViewChanged, which binds the six rows, gives each one a click handler that calls
 * the parent method of the same name, and calls the empty afterview last. onDestroyView clears
 * every row reference.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrentksFragment_
    extends CurrentksFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced with this instance's own while init_ registers the
        // listener, so the registration goes here; the previous notifier is put back after the
        // parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a view and after onDestroyView has cleared
        // it, so lookups outside that window find nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins if it returns one; otherwise currentksfrag is inflated without
        // attaching, and the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.currentksfrag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These references are nulled so the old view tree can be released; they are bound again
        // by the next onViewChanged.
        contentView_ = null;
        edition = null;
        userprivacy = null;
        argunent = null;
        feedback = null;
        we_chat = null;
        we_chat_pp = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after the parent's onViewCreated means the content view is already
        // stored, so internalFindViewById can find the rows.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CurrentksFragment_.FragmentBuilder_ builder() {
        return new CurrentksFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends Object> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored under the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All six rows are bound before any listener is set, so the handlers can find the fields
        // already filled.
        edition = ((RelativeLayout) hasViews.internalFindViewById(R.id.edition));
        userprivacy = ((RelativeLayout) hasViews.internalFindViewById(R.id.userprivacy));
        argunent = ((RelativeLayout) hasViews.internalFindViewById(R.id.argunent));
        feedback = ((RelativeLayout) hasViews.internalFindViewById(R.id.feedback));
        we_chat = ((RelativeLayout) hasViews.internalFindViewById(R.id.we_chat));
        we_chat_pp = ((RelativeLayout) hasViews.internalFindViewById(R.id.we_chat_pp));
        {
            View view = hasViews.internalFindViewById(R.id.feedback);
            // A row missing from the layout gets no handler; the other rows are still wired.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The feedback row goes through qq, so a tap either opens the chat or
                        // shows the install toast.
                        CurrentksFragment_.this.feedback();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.argunent);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CurrentksFragment_.this.argunent();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.userprivacy);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CurrentksFragment_.this.userprivacy();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.edition);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CurrentksFragment_.this.edition();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.we_chat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // This row and we_chat_pp both end in the same share chooser.
                        CurrentksFragment_.this.we_chat();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.we_chat_pp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CurrentksFragment_.this.we_chat_pp();
                    }

                }
                );
            }
        }
        // afterview is empty in the parent, so nothing more happens after the bindings.
        afterview();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CurrentksFragment_.FragmentBuilder_, CurrentksFragment>
    {


        @Override
        public CurrentksFragment build() {
            CurrentksFragment_ fragment_ = new CurrentksFragment_();
            // args is the argument bundle kept by the inherited FragmentBuilder, attached before
            // the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
