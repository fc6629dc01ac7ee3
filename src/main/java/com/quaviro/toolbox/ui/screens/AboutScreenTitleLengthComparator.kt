package com.quaviro.toolbox.ui.screens
