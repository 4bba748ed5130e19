package calmevex.ui;

import com.jalbero.tasks.model.LYGameAmountInfo;

/**
 * Told which withdrawal amount the user picked.
 */
public interface AmountCallback {
    /**
     * Implementations get the LYGameAmountInfo of the picked amount as their only input.
     */
    void onAmountSelected(LYGameAmountInfo amountInfo);
}
