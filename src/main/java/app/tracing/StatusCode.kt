package app.tracing

/**
 * この列挙型は、ステータスコードの値を表します。
 */
enum class StatusCode {

    /**
     * デフォルトのステータスコード。
     */
    UNSET,
    /**
     * 操作が正常に完了したことを表します。
     *
     */
    OK,

    /**
     * 操作で何らかのエラーが発生したことを表します。
     */
    ERROR,
}
