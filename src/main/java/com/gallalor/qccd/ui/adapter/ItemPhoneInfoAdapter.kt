/*
 * Renders a grid of phone quick-setting tiles and turns a tap into a setting change for that
 * tile's type. convert draws the tile through updateViews and binds a click listener that captures
 * the same holder and ItemPhoneInfo. Each click changes the item's fields, calls SettingUtil,
 * FlashlightManager or only the local flag, then redraws through updateViews, sometimes from
 * inside a SettingUtil callback. Brightness and lock time are also written to SpHelper once their
 * setting call reports back.
 */
package com.gallalor.qccd.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallalor.qccd.R
import com.gallalor.qccd.utils.FlashlightManager
import com.gallalor.qccd.utils.SettingUtil
import com.hjq.shape.view.ShapeTextView
import com.garrilix.common.bean.ItemPhoneInfo
import com.garrilix.common.datatype.PhoneType
import com.garrilix.common.utils.PermissionUtil2
import com.garrilix.common.utils.ToastUtil
import unnamed.ImageLoader
import unnamed.SpHelper

/**
 * Keeps the hosting activity because the brightness, screen-off, WiFi and Bluetooth calls in
 * SettingUtil take it as their context.
 */
class ItemPhoneInfoAdapter(val activity: AppCompatActivity) :
    BaseQuickAdapter<ItemPhoneInfo, BaseViewHolder>(R.layout.item_phone_information) {

    /**
     * The listener is bound again on every bind, so it always points at the current holder and
     * item of a recycled row.
     */
    override fun convert(holder: BaseViewHolder, item: ItemPhoneInfo) {
        // 更新视图状态
        updateViews(holder, item)

        // 设置文本
        holder.setText(R.id.tv_info, item.name)

        // 绑定点击监听器
        bindClickListener(holder, item)
    }

    private fun bindClickListener(holder: BaseViewHolder, info: ItemPhoneInfo) {
        // Every tap is ignored unless PermissionUtil2.isGranted() returns true; the item object
        // itself carries the tile state between taps.
        holder.itemView.setOnClickListener { view ->
            if (!PermissionUtil2.isGranted()) return@setOnClickListener

            when (info.type) {
                // Steps brightness by 25: starting from -1 the values run 0, 25, 50, 75, 100 and
                // then wrap back to -1.
                PhoneType.SCREEN_BRIGHTNESS -> {
                    // 调整屏幕亮度
                    val newLightBright = if (info.lightBright == -1f) 0f else 
                        if (info.lightBright == 100f) -1f else info.lightBright + 25
                    // The item is updated before the setting call, while the redraw and the
                    // HOME_BRIGHTNESS preference wait for SettingUtil's callback.
                    info.lightBright = newLightBright
                    SettingUtil.setBrightness(activity, newLightBright) {
                        updateViews(holder, info)
                        SpHelper.putFloat("HOME_BRIGHTNESS", newLightBright)
                    }
                }

                // Cycles the screen-off time through 30, 60 and 120 seconds, then back to 30; any
                // other stored value, such as an unset one, restarts at 30.
                PhoneType.SCREEN_EXTINCTION -> {
                    // 调整锁屏时间
                    val newLockTime = when (info.lockTime) {
                        30 -> 60
                        60 -> 120
                        else -> 30
                    }
                    info.innerText = formatLockTime(newLockTime)
                    info.lockTime = newLockTime
                    // The seconds value is multiplied by 1000 before it is handed over, so 120
                    // becomes 120000; the redraw and the HOME_LOCK_TIME save happen in the
                    // callback.
                    SettingUtil.setScreenOffTime(activity, newLockTime * 1000) {
                        updateViews(holder, info)
                        SpHelper.putInt("HOME_LOCK_TIME", newLockTime)
                    }
                }

                // When selected, the tap calls closeVoice, otherwise setVoiceMode(3); the flag
                // flips and the tile redraws right away without waiting for any result.
                PhoneType.VOICE -> {
                    // 设置声音模式
                    if (info.isSelect) {
                        SettingUtil.closeVoice()
                    } else {
                        SettingUtil.setVoiceMode(3)
                    }
                    info.isSelect = !info.isSelect
                    updateViews(holder, info)
                }

                // Only the local flag and the tile change here; no system setting is called for
                // this type.
                PhoneType.TOUCH_SCREEN_FEEDBACK -> {
                    info.isSelect = !info.isSelect
                    updateViews(holder, info)
                }

                // The flag is flipped first so setWifi receives the wanted state, and the tile
                // only redraws in its callback.
                PhoneType.WIFI -> {
                    // 切换WiFi状态
                    info.isSelect = !info.isSelect
                    SettingUtil.setWifi(activity, info.isSelect) {
                        updateViews(holder, info)
                    }
                }

                // Unlike WiFi, the flag changes only in the success callback, so a refused request
                // leaves the tile as it was and shows a toast instead.
                PhoneType.BLUETOOTH -> {
                    // 切换蓝牙状态
                    if (info.isSelect) {
                        SettingUtil.turnOffBluetooth(activity, {
                            info.isSelect = false
                            updateViews(holder, info)
                        }, {
                            ToastUtil.show("需要授权才可使用相关功能")
                        })
                    } else {
                        SettingUtil.turnOnBluetooth(activity, {
                            info.isSelect = true
                            updateViews(holder, info)
                        }, {
                            ToastUtil.show("需要授权才可使用相关功能")
                        })
                    }
                }

                // After switching, isSelect is read back from FlashlightManager.isTorchOn(), so
                // the tile shows the torch state actually reported, not just the requested one.
                PhoneType.FLASHLIGHT -> {
                    // 切换手电筒状态
                    if (info.isSelect) {
                        FlashlightManager.turnOff()
                        info.isSelect = FlashlightManager.isTorchOn()
                        updateViews(holder, info)
                    } else {
                        FlashlightManager.turnOn()
                        info.isSelect = FlashlightManager.isTorchOn()
                        updateViews(holder, info)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Redraws a tile entirely from the item, resetting visibility first so a recycled holder
     * carries no state over from the tile it showed before.
     */
    private fun updateViews(holder: BaseViewHolder, info: ItemPhoneInfo) {
        // 获取视图引用
        val viewIconBg = holder.getView<View>(R.id.view_icon_bg)
        val ivInfo = holder.getView<ImageView>(R.id.iv_info)
        val innerTextView = holder.getView<ShapeTextView>(R.id.tv_inner_text)
        val tvInfo = holder.getView<TextView>(R.id.tv_info)

        // 重置视图状态
        ivInfo.visibility = View.VISIBLE
        innerTextView.visibility = View.INVISIBLE
        viewIconBg.isSelected = info.isSelect

        // 根据选中状态设置文字颜色
        if (info.isSelect) {
            tvInfo.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            tvInfo.setTextColor(Color.parseColor("#4A4B4A"))
        }

        // 根据类型更新特定视图
        when (info.type) {
            // For icon tiles the _un image is shown when selected and the plain image otherwise.
            PhoneType.SCREEN_BRIGHTNESS -> {
                if (info.isSelect) {
                    ImageLoader.load(context, R.mipmap.icon_liangd_un, ivInfo)
                } else {
                    ImageLoader.load(context, R.mipmap.icon_liangd, ivInfo)
                }
            }
            // The lock-time tile swaps its icon for a text label from formatLockTime; colours go
            // into the ShapeTextView's builder, and intoBackground applies the rebuilt drawable
            // before invalidate.
            PhoneType.SCREEN_EXTINCTION -> {
                ivInfo.visibility = View.INVISIBLE
                innerTextView.visibility = View.VISIBLE
                innerTextView.text = formatLockTime(info.lockTime)
                if (info.isSelect) {
                    innerTextView.setTextColor(Color.parseColor("#FFFFFF"))
                    val shapeBuilder = innerTextView.shapeDrawableBuilder
                    shapeBuilder.setSolidColor(Color.parseColor("#FFFFFF"))
                    shapeBuilder.intoBackground()
                    innerTextView.invalidate()
                } else {
                    innerTextView.setTextColor(Color.parseColor("#ff4a4b4a"))
                    val shapeBuilder = innerTextView.shapeDrawableBuilder
                    shapeBuilder.setSolidColor(Color.parseColor("#ff4a4b4a"))
                    shapeBuilder.intoBackground()
                    innerTextView.invalidate()
                }
            }
            PhoneType.VOICE -> {
                if (info.isSelect) {
                    ImageLoader.load(context, R.mipmap.icon_shengy_un, ivInfo)
                } else {
                    ImageLoader.load(context, R.mipmap.icon_shengy, ivInfo)
                }
            }
            PhoneType.TOUCH_SCREEN_FEEDBACK -> {
                if (info.isSelect) {
                    ImageLoader.load(context, R.mipmap.icon_chuping_un, ivInfo)
                } else {
                    ImageLoader.load(context, R.mipmap.icon_chuping, ivInfo)
                }
            }
            PhoneType.WIFI -> {
                if (info.isSelect) {
                    ImageLoader.load(context, R.mipmap.icon_wifi_un, ivInfo)
                } else {
                    ImageLoader.load(context, R.mipmap.icon_wifi, ivInfo)
                }
            }
            PhoneType.BLUETOOTH -> {
                if (info.isSelect) {
                    ImageLoader.load(context, R.mipmap.icon_lanya_un, ivInfo)
                } else {
                    ImageLoader.load(context, R.mipmap.icon_lanya, ivInfo)
                }
            }
            PhoneType.FLASHLIGHT -> {
                if (info.isSelect) {
                    ImageLoader.load(context, R.mipmap.icon_shoud_un, ivInfo)
                } else {
                    ImageLoader.load(context, R.mipmap.icon_shoud, ivInfo)
                }
            }
            else -> {}
        }
    }

    /**
     * Only 30, 60 and 120 have labels; any other value gives an empty label.
     */
    private fun formatLockTime(lockTime: Int): String {
        return when (lockTime) {
            30 -> "30s"
            60 -> "1m"
            120 -> "2m"
            else -> ""
        }
    }
}
