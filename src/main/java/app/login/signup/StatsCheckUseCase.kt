package app.login.signup

import password.validation.TelasaIdComponentState
import usecase.UseCase

class StatsCheckUseCase: UseCase<StatsCheckUseCase.StatsParam,Boolean>() {
    data class StatsParam(val states: List<TelasaIdComponentState>)

    /**
     * True only if every state is Valid; an empty list gives true.
     */
    override suspend fun execute(param: StatsParam): Boolean {
        for (stat in param.states) {
            if (stat !is TelasaIdComponentState.Valid) {
                return false
            }
        }
        return true
    }
}
