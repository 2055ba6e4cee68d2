package comum.cadastro;

/**
 * Tela-mãe que o cadastro de sub-alínea (SubalineaCadP) aceita como primeiro argumento. Nenhuma
 * tela do programa cria uma: SubalineaP passa null, e o cadastro volta à lista pelo seu callback.
 * Por isso a classe só dá nome a esse tipo.
 */
public class Subalinea {
}
