/*
 * Settings tab that shows and edits two stored subtitle preferences through SubtitleSettings and
 * opens the About screen. onCreateView inflates the layout through ViewBinder and gives the binder
 * this fragment before any views are looked up. It then fills the language label and the switch
 * from the stored values. Choosing a language updates storage and the label in the same step.
 */
package app.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valretro.movie.R;

import config.SubtitleSettings;

import movie.AboutActivity;

import ui.ViewBinder;

/**
 * The Me tab: subtitle language, auto subtitle on/off, and About.
 */
public class MeFragment extends Fragment {
    /**
     * The player keeps a name's first three letters as the subtitle language code.
     */
    private static final String[] LANGUAGES = {"English", "Spanish", "French", "German", "Italian",
            "Portuguese", "Russian", "Chinese", "Korean", "Arabic"};

    /**
     * Kept as a field so that the dialog's selection can update the label after onCreateView has
     * returned.
     */
    private TextView languageView;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewBinder binder = new ViewBinder(inflater.getContext(), R.layout.main_me);
        binder.bind(this);

        languageView = binder.findView(R.id.subtitleLanguage, TextView.class);
        // Shows whatever value is stored, so the label matches the last language picked.
        languageView.setText(SubtitleSettings.getSubtitleLanguage());
        Switch autoSubtitle = binder.findView(R.id.autoSubtitle, Switch.class);
        autoSubtitle.setChecked(SubtitleSettings.isAutoSubtitle());
        // Each toggle is written straight to SubtitleSettings, so there is no separate save step.
        autoSubtitle.setOnCheckedChangeListener((v, checked) -> SubtitleSettings.setAutoSubtitle(checked));

        return binder.getRoot();
    }

    public void pickLanguage(View view) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Subtitle language")
                .setItems(LANGUAGES, (dialog, which) -> {
                    SubtitleSettings.setSubtitleLanguage(LANGUAGES[which]);
                    languageView.setText(LANGUAGES[which]);
                })
                .show();
    }

    public void about(View view) {
        AboutActivity.startAboutActivity(getActivity());
    }
}
