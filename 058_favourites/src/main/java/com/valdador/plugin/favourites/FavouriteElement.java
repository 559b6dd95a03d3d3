package com.valdador.plugin.favourites;

import com.valdador.plugin.favourites.support.model.DisplayNameMode;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One favourite of a set: its type (which handler renders it), the parameter the type needs, the
 * name it is shown under (per display name mode), its position in the set and whether its count
 * is shown.
 */
@Entity
@Table(name = "fav_element")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class FavouriteElement {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@ManyToOne(optional = false)
	@JoinColumn(name = "set_id")
	private FavouritesSet set;

	private String name;

	private String type;

	@Column(length = 4000)
	private String parameter;

	private boolean counted;

	private boolean newWindow;

	private Integer position;

	@Enumerated(EnumType.STRING)
	private DisplayNameMode displayNameMode;
}
