/*
 * A four-page onboarding tutorial built on TutorialActivity: createPage maps indices 0 to 3 onto
 * the nested page fragments, and getPageCount reports how many there are. Every page inflates the
 * same one-image, one-text layout and differs only in its background color, drawable and message.
 */
package magic.mobot.resources;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.tutorial.support.TutorialActivity;

import magic.reveal.pro.R;

public class TutorialOnboarding extends TutorialActivity {
    public static class GlassesPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with attachToRoot false because the fragment framework attaches the
            // returned view itself.
            View rootView = inflater.inflate(R.layout.tutorial_image_1_text_1, container, false);
            // ARGB color literal; only this value, the drawable and the string differ between the
            // four pages.
            rootView.setBackgroundColor(0xffdfdfff);

            ImageView imageView = rootView.findViewById(R.id.tutorial_image_center);
            // getActivity is the context for the drawable lookup, so the page must be attached
            // when its view is built.
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_onboarding_glasses_b));

            // setText is given the resource id, so the string is resolved for the current locale.
            TextView textView = rootView.findViewById(R.id.tutorial_text_middle);
            textView.setText(R.string.onboarding_glasses);

            return rootView;
        }
    }

    public static class HighContrastPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.tutorial_image_1_text_1, container, false);
            rootView.setBackgroundColor(0xffffdfdf);

            ImageView imageView = rootView.findViewById(R.id.tutorial_image_center);
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_onboarding_summer_a));

            TextView textView = rootView.findViewById(R.id.tutorial_text_middle);
            textView.setText(R.string.onboarding_high_contrast);

            return rootView;
        }
    }

    public static class IntroductionPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.tutorial_image_1_text_1, container, false);
            rootView.setBackgroundColor(0xffdfdfdf);

            ImageView imageView = rootView.findViewById(R.id.tutorial_image_center);
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_onboarding_glasses_a));

            TextView textView = rootView.findViewById(R.id.tutorial_text_middle);
            textView.setText(R.string.onboarding_introduction);

            return rootView;
        }
    }

    public static class MoreInformationPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.tutorial_image_1_text_1, container, false);
            rootView.setBackgroundColor(0xffffffdf);

            ImageView imageView = rootView.findViewById(R.id.tutorial_image_center);
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_onboarding_summer_b));

            TextView textView = rootView.findViewById(R.id.tutorial_text_middle);
            textView.setText(R.string.onboarding_more_information);

            return rootView;
        }
    }

    @Override
    public Fragment createPage(int index) {
        // Index mapping: 0 is introduction, 1 glasses, 2 high contrast and 3 more information.
        if (index == 0) {
            return new IntroductionPage();
        } else if (index == 1) {
            return new GlassesPage();
        } else if (index == 2) {
            return new HighContrastPage();
        } else if (index == 3) {
            return new MoreInformationPage();
        }
        // Any index outside 0..3 yields null.
        return null;
    }

    @Override
    public int getPageCount() {
        // Must equal the number of branches in createPage; a larger count would ask for an index
        // that returns null.
        return 4;
    }
}
