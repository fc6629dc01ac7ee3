package com.quaviro.toolbox.data.volume
