/*
 * Draws the settings page as a title line plus one vertically scrolling column of grouped
 * sections: appearance and download switches, language choice, a contact block and two links to
 * the source repositories. The appearance and download rows share the same StorePreferences
 * instance, while the language row works through the SettingsViewModel. The repository links are
 * prebuilt view intents, created once and handed to the platform when a link button is tapped. The
 * screen keeps no state of its own beyond the remembered scroll position and those two intents.
 */
package com.dorronia.kords.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.dorronia.kords.R

/**
 * Both parameters are only passed through to child option composables or used for links; nothing
 * here reads or writes a setting directly.
 */
@Composable
fun SettingsScreen(
    dataStore: StorePreferences,
    viewModel: SettingsViewModel
) {

    // This title is emitted as a sibling of the Column rather than inside it, so it does not
    // scroll, and where it sits depends on the layout the caller places this composable in.
    Text(
        text = stringResource(id = R.string.settings_nav_item),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 30.dp),
        textAlign = TextAlign.Center,
    )
    // rememberScrollState keeps the scroll offset across recompositions, so toggling an option
    // that recomposes the screen does not jump the list back to the top.
    Column(
        modifier = Modifier
            .padding(start = 20.dp, top = 50.dp, end = 20.dp, bottom = 0.dp)
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Together with the Column's 50dp top padding, this spacer pushes the first header about
        // 100dp down before any scrolling.
        Spacer(modifier = Modifier.height(50.dp))

        // Theme Settings
        Text(
            text = stringResource(id = R.string.appearance_options_header),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 10.dp),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
        // The first three option rows receive the same dataStore, so any shared preference values
        // they use come from one store.
        UseSystemThemeOption(dataStore = dataStore)
        UseDarkThemeOption(dataStore = dataStore)
        AutoDownloadOption(dataStore = dataStore)

        Spacer(modifier = Modifier.height(20.dp))

        // Language Settings
        Text(
            text = stringResource(id = R.string.language_options_header),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
        // Language handling goes through the view model instead of the dataStore, so a change to
        // how the locale is stored belongs there.
        LanguageOption(viewModel = viewModel)

        Spacer(modifier = Modifier.height(20.dp))

        // Contact Settings
        Text(
            text = stringResource(id = R.string.contact_options_header),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A null contentDescription marks the icon as decorative, so screen readers skip it
            // and announce only the address text beside it.
            Icon(
                imageVector = Icons.Filled.Email,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            // This is plain text with no click handler, so tapping the address does not open a
            // mail app.
            Text(
                text = "developer@mail.example",
                fontWeight = FontWeight.Light,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(8.dp),
                color = MaterialTheme.colorScheme.onBackground
            )
        }
        // This explanatory line sits outside the Row, so it wraps across the full column width
        // under the icon and address.
        Text(
            text = stringResource(R.string.contact_issues),
            fontWeight = FontWeight.Light,
            modifier = Modifier
                .padding(8.dp),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onBackground,
        )

        Spacer(modifier = Modifier.height(20.dp))

        // SOURCE CODE Settings
        Text(
            text = stringResource(id = R.string.sourcecode_options_header),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
        // The context is read during composition and then captured by the onClick lambdas below,
        // which launch their activities with it.
        val context = LocalContext.current

        // remember with no keys builds the Intent once, when this composable first enters
        // composition, and reuses it on every recomposition and click.
        val gitlabIntent = remember {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://gitlab.example/dev/app")
            )
        }

        val githubIntent = remember {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://github.example/dev/app")
            )
        }

        // Gitlab sourcecode
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Color.Unspecified turns tinting off, so this logo is drawn in the drawable's own
            // colors.
            Icon(
                painter = painterResource(id = R.drawable.gitlab_logo),
                contentDescription = "gitlab logo",
                modifier = Modifier.size(40.dp),
                tint = Color.Unspecified
            )
            // Starting an ACTION_VIEW intent with an https URI leaves it to the system to pick the
            // app, usually a browser, that opens the page.
            TextButton(onClick = { context.startActivity(gitlabIntent) })
            {
                Text(
                    text = "Kords Jetpack app",
                    textDecoration = TextDecoration.Underline,
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.Light,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(8.dp),
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
        }

        // Github sourcecode
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Unlike the other logo, this one is tinted with onBackground, so its single color
            // follows the light or dark theme.
            Icon(
                painter = painterResource(id = R.drawable.github_logo),
                contentDescription = "github logo",
                modifier = Modifier.size(40.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            // Both buttons show the same label, so only the logo next to each one tells the two
            // links apart.
            TextButton(onClick = { context.startActivity(githubIntent) })
            {
                Text(
                    text = "Kords Jetpack app",
                    textDecoration = TextDecoration.Underline,
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.Light,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(8.dp),
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
        }
    }

}
