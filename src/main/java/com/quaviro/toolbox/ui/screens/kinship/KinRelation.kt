/*
 * Defines ten single-hop relations, each with a one-character key, a gender and a seniority that
 * only the four sibling entries set. primitive maps each relation to a KinPrimitive, and
 * allowedFor hides the same-sex spouse option for the current gender.
 */
package com.quaviro.toolbox.ui.screens.kinship

/**
 * 单跳亲属关系（链的一环）。通过 [primitive] 翻译成原语。
 */
enum class KinRelation(
    val key: String,
    val gender: KinGender,
    val seniority: KinSeniority?,
) {
    FATHER("父", KinGender.MALE, null),
    MOTHER("母", KinGender.FEMALE, null),
    ELDER_BROTHER("兄", KinGender.MALE, KinSeniority.ELDER),
    YOUNGER_BROTHER("弟", KinGender.MALE, KinSeniority.YOUNGER),
    ELDER_SISTER("姐", KinGender.FEMALE, KinSeniority.ELDER),
    YOUNGER_SISTER("妹", KinGender.FEMALE, KinSeniority.YOUNGER),
    /**
     * HUSBAND and WIFE keep their gender here, even though primitive folds both into the
     * gender-less Spouse.
     */
    HUSBAND("夫", KinGender.MALE, null),
    WIFE("妻", KinGender.FEMALE, null),
    SON("子", KinGender.MALE, null),
    DAUGHTER("女", KinGender.FEMALE, null);

    /** 翻译成原语链上的一环 */
    val primitive: KinPrimitive
        get() = when (this) {
            // Parent and Child keep the gender, and Sibling also keeps the seniority, so only the
            // spouse pair loses its gender in translation.
            FATHER -> KinPrimitive.Parent(KinGender.MALE)
            MOTHER -> KinPrimitive.Parent(KinGender.FEMALE)
            ELDER_BROTHER -> KinPrimitive.Sibling(KinGender.MALE, KinSeniority.ELDER)
            YOUNGER_BROTHER -> KinPrimitive.Sibling(KinGender.MALE, KinSeniority.YOUNGER)
            ELDER_SISTER -> KinPrimitive.Sibling(KinGender.FEMALE, KinSeniority.ELDER)
            YOUNGER_SISTER -> KinPrimitive.Sibling(KinGender.FEMALE, KinSeniority.YOUNGER)
            HUSBAND -> KinPrimitive.Spouse    // 夫/妻都折叠成 Spouse 结构槽
            WIFE -> KinPrimitive.Spouse
            SON -> KinPrimitive.Child(KinGender.MALE)
            DAUGHTER -> KinPrimitive.Child(KinGender.FEMALE)
        }

    /** 该选项是否对当前性别合法（夫↔男、妻↔女 不显示） */
    fun allowedFor(current: KinGender): Boolean = when (this) {
        // For a MALE current person, HUSBAND gives false and WIFE gives true, and every non-spouse
        // relation passes for both genders.
        HUSBAND -> current == KinGender.FEMALE
        WIFE -> current == KinGender.MALE
        else -> true
    }
}
