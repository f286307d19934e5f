package com.lanmezo.advancedannotations.domain.drawer
