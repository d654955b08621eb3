/*
 * Displays the membership service agreement layout through view binding, with a back icon that
 * closes the screen.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;

import prilaren.com.pack.databinding.ActivityMembershipServiceAgreementBinding;

/**
 * Shows the membership service agreement, which is part of the layout.
 */
public class MembershipServiceAgreementActivity extends Activity {

    ActivityMembershipServiceAgreementBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMembershipServiceAgreementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // finish() returns to whichever screen opened this one.
        binding.ivBack.setOnClickListener(v -> finish());
    }
}
