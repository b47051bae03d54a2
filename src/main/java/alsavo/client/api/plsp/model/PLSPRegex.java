/*
 * Narrows the model clone methods so that copies of a regex model keep the regex type.
 */
package alsavo.client.api.plsp.model;

import org.jetbrains.annotations.NotNull;

public interface PLSPRegex extends PLSPModel {
    @NotNull
    @Override
    PLSPRegex shallowClone();

    @NotNull
    @Override
    PLSPRegex deepClone();
}
