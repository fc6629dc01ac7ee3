package com.quaviro.toolbox.ui

import androidx.compose.runtime.Composable
import com.quaviro.toolbox.ui.screens.DailyNewsScreen
import com.quaviro.toolbox.ui.screens.ExpresswayTrafficScreen
import com.quaviro.toolbox.ui.screens.NmcWeatherScreen
import com.quaviro.toolbox.ui.screens.RandomWheelScreen
import com.quaviro.toolbox.ui.screens.ScienceNewsScreen
import com.quaviro.toolbox.ui.screens.WeatherScreen
import com.quaviro.toolbox.ui.screens.WhatToEatScreen
import com.quaviro.toolbox.ui.screens.currency.CurrencyConvertScreen
import com.quaviro.toolbox.ui.screens.dailyhot.DailyHotScreen
import com.quaviro.toolbox.ui.screens.focus.FocusTrainingScreen
import com.quaviro.toolbox.ui.screens.length.LengthConvertScreen
import com.quaviro.toolbox.ui.screens.metaldetector.MetalDetectorScreen
import com.quaviro.toolbox.ui.screens.oilprice.OilPriceScreen
import com.quaviro.toolbox.ui.screens.slopegauge.SlopeGaugeScreen
import com.quaviro.toolbox.ui.screens.weight.WeightConvertScreen

// Route content lambdas for the tool screens, each of which takes a back action
// and shows its tool screen.
object ComposableSingletonsToolRoutesKt {
  /**
   * Each route is a property of this object, so its lambda is built once and the same instance
   * goes to every caller. The screen gets onBack unchanged and decides when to call it. A new
   * route should keep this type so the caller can handle all routes alike.
   */
  public val lengthConvertRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    LengthConvertScreen(onBack)
  }

  public val weightConvertRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    WeightConvertScreen(onBack)
  }

  public val focusTrainingRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    FocusTrainingScreen(onBack)
  }

  public val currencyConvertRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    CurrencyConvertScreen(onBack)
  }

  public val metalDetectorRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    MetalDetectorScreen(onBack)
  }

  public val slopeGaugeRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    SlopeGaugeScreen(onBack)
  }

  /**
   * weatherRoute and nmcWeatherRoute open different screens. They are not aliases, so changing one
   * leaves the other as it is.
   */
  public val weatherRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    WeatherScreen(onBack)
  }

  public val nmcWeatherRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    NmcWeatherScreen(onBack)
  }

  public val dailyNewsRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    DailyNewsScreen(onBack)
  }

  public val dailyHotRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    DailyHotScreen(onBack)
  }

  public val oilPriceRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    OilPriceScreen(onBack)
  }

  public val scienceNewsRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    ScienceNewsScreen(onBack)
  }

  /**
   * Only the line break differs here. The type and the forwarding of onBack match the other
   * routes.
   */
  public val expresswayTrafficRoute: @Composable (() -> Unit) -> Unit =
      { onBack: () -> Unit ->
    ExpresswayTrafficScreen(onBack)
  }

  public val whatToEatRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    WhatToEatScreen(onBack)
  }

  public val randomWheelRoute: @Composable (() -> Unit) -> Unit = { onBack: () -> Unit ->
    RandomWheelScreen(onBack)
  }
}
