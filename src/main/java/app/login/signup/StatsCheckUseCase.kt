package app.login.signup

import password.validation.IdComponentState
import usecase.UseCase

class StatsCheckUseCase: UseCase<StatsCheckUseCase.Param,Boolean>() {
    data class Param(val inputStats: List<IdComponentState>)

    /**
     * True only if every state is NoSpecifyComponentState; an empty list gives true.
     */
    override suspend fun execute(param: Param): Boolean {
        for (stat in param.inputStats) {
            if (stat !is IdComponentState.NoSpecifyComponentState) {
                return false
            }
        }
        return true
    }
}
