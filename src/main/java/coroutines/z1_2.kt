package coroutines

open class z1_2(parent: w1_2?)
    : e2_2(true), y_2 {

    init {
        c0(parent)
    }

    /**
     * Property initializers run in declaration order, so this is computed once, after c0(parent)
     * in the init block.
     */
    @JvmField
    val c: Boolean = H0()

    // Walks up the parent chain and reports whether any ancestor job has T() set
    fun H0(): Boolean {
        var job = (W() as? t_2)?.u() ?: return false
        while (true) {
            if (job.T()) return true
            job = (job.W() as? t_2)?.u() ?: return false
        }
    }

    public override fun T(): Boolean = c

    public override fun U(): Boolean = true

    public override fun b(cause: Throwable): Boolean = j0(a0_2(cause))

    public override fun complete(): Boolean = j0(Unit)
}
