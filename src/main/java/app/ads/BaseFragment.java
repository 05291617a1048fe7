/*
 * Gives fragments typed access to the host MainActivity and MainApp; both casts need an attached
 * fragment.
 */
package app.ads;

import androidx.fragment.app.Fragment;

import com.MainActivity;
import com.MainApp;

public class BaseFragment extends Fragment {

    public MainApp getMainApp() {
        return (MainApp) getActivity().getApplication();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

}
