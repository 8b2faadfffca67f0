/*
 * Holds two composable lambdas that each fill a RowScope slot with a light-weight source-code
 * label followed by an exit icon. Because they are stored as values in an object, callers reuse
 * the same two lambda instances and do not build new ones at each call site. Text and icon colors
 * and typography come from MaterialTheme when the lambdas run, so they follow whatever theme wraps
 * the caller. The lambdas differ only in their string resource.
 */
package com.dorronia.kords.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorronia.kords.R

/**
 * The icon has a null contentDescription, so accessibility services read only the label text. Its
 * horizontal padding of 10dp keeps it apart from the label.
 */
object SettingsScreenSingletons {

    // Content of the button linking to the GitLab source code
    val gitlabButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.sourcecode_gitlab),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Light,
            color = MaterialTheme.colorScheme.onBackground
        )
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ExitToApp,
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 10.dp),
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    // Content of the button linking to the GitHub source code
    val githubButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.sourcecode_github),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Light,
            color = MaterialTheme.colorScheme.onBackground
        )
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ExitToApp,
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 10.dp),
            tint = MaterialTheme.colorScheme.onBackground
        )
    }
}
